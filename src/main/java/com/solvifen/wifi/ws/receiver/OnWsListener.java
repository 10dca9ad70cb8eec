/*
 * Callbacks that WSReceiver calls on the main thread for each web-service broadcast, one method
 * per action in Constants.
 */
package com.solvifen.wifi.ws.receiver;

import java.io.File;

/**
 * Web服务的广播回调，由 WSReceiver 分发.
 */
public interface OnWsListener {

    void onStarted();

    void onStopped();

    /** @param errCode Constants.ERR_* */
    void onError(int errCode);

    /** 上传进度；contentLength 总大于 0 */
    void update(long bytesRead, long contentLength, int item);

    void uploadedFile(File file);

    /** @param code "0" 删除成功，"1" 失败 */
    void delete(File file, String code);
}
