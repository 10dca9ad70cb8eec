package com.solvifen.wifi.fileupload;

import org.apache.commons.fileupload.FileUploadException;

import java.io.IOException;

/**
 * 为文件上传请求的项目提供一个迭代类
 */
public interface FileItemIterator {
    /**
     * 检查是否还有更多项目
     *
     * @return 如果由更多项目，返回true，否则false
     * @throws FileUploadException 解析请求异常
     * @throws IOException         读取项目异常
     */
    boolean hasNext() throws FileUploadException, IOException;

    /**
     * 返回下一个文件流实例
     * @return 从迭代器返回项目的文件项目流
     * @throws FileUploadException 解析请求异常
     * @throws IOException         读取项目异常
     */
    FileItemStream next() throws FileUploadException, IOException;
}
