package com.solvifen.wifi.fileupload;

/**
 * 表示此组件可以访问文件请求头.
 */
public interface FileItemHeadersSupport {
    /**
     * 获取文件的请求头信息
     * @return 文件的请求头信息
     */
    FileItemHeaders getHeaders();

    /**
     * 设置文件头
     * @param headers 设置请求头信息
     */
    void setHeaders(FileItemHeaders headers);

}
