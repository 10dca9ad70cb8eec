package com.solvifen.alaya.manager;

/**
 * Recording backend driven by AbsRecordActivity. In AbsRecorderManager, stop() only signals, and
 * completion comes through RecordeCallBack.stopRecordCallBack.
 */
public interface IRecordManager {

    /**
     * Called when accompaniment playback starts.
     */
    public interface AccompanimentListener {
        /**
         * 开始播放
         */
        void onStart();
    }

    /**
     * 当前录音文件路径
     *
     * @return
     */
    String getFilePath();

    /**
     * 总时长
     *
     * @return
     */
    long getTotalTime();

    /**
     * 录音文件类型
     *
     * @return STEREO 或3D
     */
    String getFileType();

    /**
     * 开始录音
     * @param interView：是否采访模式
     * @return
     */
    boolean start(boolean interView);

    /**
     * 从service中获取的录音文件
     *
     * @return
     */
    boolean startByService();

    /**
     * 停止录音
     */
    void stop();

    /**
     * 是否在录音
     *
     * @return
     */
    boolean isRecording();

    /**
     * 设置伴奏路径
     *
     * @param filePath
     */
    void setAccompaniment(String filePath);

    /**
     * 设置伴奏监听
     *
     * @param accompanimentListener
     */
    void setAccompanimentListener(AccompanimentListener accompanimentListener);

    /**
     * 录音文件保存信息
     * @param fileName
     * @param totalSize
     */
    void onSaveFileInfo(String fileName, long totalSize);

}
