package com.solvifen.wifi.fileupload;

/**
 * 文件上传时的进度监听器
 */
public interface ProgressListener {
    /**
     *  由调用者系统调用，以指示读取更多字节的进度
     * @param pBytesRead 到目前为止所读取的字节总数
     * @param pContentLength 这项任务衍生的字节总数
     * @param pItems 当前所在的item
     */
    void update(long pBytesRead, long pContentLength, int pItems);
}
