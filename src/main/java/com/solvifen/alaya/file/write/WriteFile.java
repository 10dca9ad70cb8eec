package com.solvifen.alaya.file.write;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

/**
 * 录音文件写入接口
 */
public interface WriteFile extends Closeable {

    /**
     * close() only releases the output. In the shown implementations, unlike stop(), it neither
     * finishes the file nor adds it to MediaStore.
     */
    @Override
    void close() throws IOException;

    /**
     * 录音文件保存路径
     */
    String getfilePath();

    /**
     * 录音文件名称
     */
    String getFileName();

    /**
     * 录音文件类型
     *
     * @return WAV
     */
    String getFiletype();

    /**
     * 录音文件Mime类型
     *
     * @return audio/wav
     */
    String getMimetype();

    /**
     * 录音文件长度
     *
     * @return 数据长度size
     */
    long getFileSize();

    /**
     * 初始化写入
     *
     * @param context      上下文对象
     * @param channelCount 录音通道数
     * @param sampleRate   录音采样率
     * @param contentType  录音文件Mime类型
     * @return 是否新建了录音文件
     */
    boolean init(Context context, int channelCount, int sampleRate, String contentType) throws Exception;

    /**
     * 录音数据写入文件
     *
     * @param buffer buffer字节
     * @return 数据写入长度
     */
    int write(byte[] buffer) throws Exception;

    /**
     * 暂停录音
     *
     * @throws IOException
     */
    void pause() throws IOException;

    /**
     * 停止录音
     *
     * @throws IOException
     */
    void stop() throws IOException;

}
