package com.solvifen.wifi.fileupload;

/**
 * 提供有关Web客户端文件上传信息的接口
 */
public interface UploadContext extends RequestContext {
    /**
     * Retrieve the content length of the request.
     *
     * @return The content length of the request.
     */
    long contentLength();

}
