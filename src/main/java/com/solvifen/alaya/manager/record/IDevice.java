/*
 * Contract for capture devices, with a fixed 44100 Hz sample rate and two channels shared by every
 * implementation.
 */
package com.solvifen.alaya.manager.record;

interface IDevice {
    //采样率
    int sampleRate = 44100;
    //声道
    int channelCount = 2;

    void start();

    byte[] read();

    void stop();

    boolean isMic();

    void release();

}
