/*
 * Listener through which recorders report preview readiness, a recording start, and a recording
 * stop together with the auto-stop flag.
 */
package com.solvifen.alaya.manager;

public interface RecordeCallBack {

    void previewCallBack(boolean success);

    void startRecordCallBack(boolean success);

    void stopRecordCallBack(boolean autoStop);
}
