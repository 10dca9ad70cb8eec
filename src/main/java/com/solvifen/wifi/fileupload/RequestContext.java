package com.solvifen.wifi.fileupload;

import java.io.IOException;
import java.io.InputStream;

/**
 * 定义访问文件上传请求中的信息
 */
public interface RequestContext {
    /**
     * 获取ContentType
     * @return 请求实体的内容类型
     */
    String getContentType();

    /**
     * 获取请求字符编码
     * @return 请求字符编码
     */
    String getCharacterEncoding();

    /**
     * 获取请求内容长度
     * @return 请求内容长度
     * @deprecated Use {@link UploadContext#contentLength()}
     */
    @Deprecated
    int getContentLength();

    /**
     *  获取请求上下文输入流
     * @return 请求数据输入流
     * @throws IOException 建立输入流异常
     */
    InputStream getInputStream() throws IOException;
}
