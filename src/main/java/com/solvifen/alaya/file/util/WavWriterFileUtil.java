/*
 * Writes 16-bit PCM audio into a WAV file through random access. The constructor writes a 44-byte
 * header whose data length is 0, writer appends each buffer at the tracked end offset, and pause
 * or stop rewrite the header at offset 0 with the data length written so far. fileSumFrameLen is
 * the shared state: it counts header plus data bytes and sets the seek position, the size limit
 * and the closed check. colse resets it to 0, which makes stop and pause return early afterwards.
 */
package com.solvifen.alaya.file.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Wav文件操作类
 * 大量的数据操作
 * 默认最多只能支持1000M大小的音频文件
 */
public class WavWriterFileUtil {

    private File mFile;
    private int mSampleRate = 0;
    private int mChannels = 0;
    private RandomAccessFile writerFile; // 写出的文件
    /**
     * Starts at 44 once the header is written, so data size is always this minus the header
     * length.
     */
    private long fileSumFrameLen = 0; // 已经写入文件数据的长度

    /**
     * The last header written; its length, 44, is subtracted from fileSumFrameLen to get the data
     * size.
     */
    private byte[] headByte = null;


    public WavWriterFileUtil(File file, int channels, int sampleRate) throws IOException {
        this.mFile = file;
        this.mChannels = channels;
        this.mSampleRate = sampleRate;

        writerFile = new RandomAccessFile(this.mFile, "rw"); // 以读写的方式打开文件
        headByte = createWavHeader(0); // 先写入数据长度为0的头部，停止时再更新
        writerFile.write(headByte, 0, headByte.length);// 写入头部字节文件
        fileSumFrameLen = headByte.length;
    }

    /**
     * 写入音频数据
     *
     * @param buffer
     * @return
     */
    public synchronized int writer(byte[] buffer) {
        // The limit is 1000 * 1024 * 1024 = 1048576000 bytes, checked before writing, so the last
        // accepted buffer can pass it; every later call returns 0.
        if (fileSumFrameLen > 1000 * 1024 * 1024) // 最大只能写1000m的内容
            return 0;

        try {
            // pause and stop leave the pointer just after the header, so without this seek the
            // next buffer would overwrite audio already written at offset 44.
            writerFile.seek(fileSumFrameLen);// 移动文件指针到最后，准备追加
            writerFile.write(buffer, 0, buffer.length);
            fileSumFrameLen += buffer.length;
        } catch (Exception e) {
            e.printStackTrace();
            // After colse() writerFile is null, and the failed call also lands here and returns 0.
            return 0;
        }
        return buffer.length;
    }


    public synchronized void pause() throws IOException {
        // Below 44 means colse() already reset the count; unlike stop, the file stays open and
        // writing can go on.
        if (fileSumFrameLen > 1000 * 1024 * 1024 || fileSumFrameLen < 44) // 最大只能写1000m的内容
            return;

        // For example 44 + 88200 bytes written gives a data size of 88200.
        headByte = createWavHeader(fileSumFrameLen - headByte.length);
        writerFile.seek(0);
        writerFile.write(headByte, 0, headByte.length); //将头数据写到头文件上
    }

    /**
     * 更新Wav头文件信息
     *
     * @throws IOException
     */
    public synchronized void stop() throws IOException {

        if (fileSumFrameLen < 44) // 文件已关闭
            return;

        writerFile.seek(0);
        headByte = createWavHeader(fileSumFrameLen - headByte.length);
        writerFile.write(headByte, 0, headByte.length);
        // Closing zeroes fileSumFrameLen, so a second stop() returns at the check above.
        colse();
    }

    /**
     * 音频文件头部写入
     *
     * @param datasize
     * @return
     */
    private byte[] createWavHeader(long datasize) {
        // Builds the 44-byte RIFF/WAVE header with one fmt chunk for 16-bit PCM; every multi-byte
        // field is written little-endian, lowest byte first.
        long fileLength;
        long riffLength;
        long channels;
        long byteRate;


        // For datasize 1000 the RIFF size is 1036, which is the 44 header bytes minus the 8 bytes
        // of the RIFF id and size.
        riffLength = datasize + 36;// 不包括ID和Size长度
        // The local named channels holds the sample rate, which goes to bytes 24–27; fileLength
        // holds the channel count.
        channels = mSampleRate; // 采样率
        fileLength = mChannels; // 声道数
        // For 44100 Hz stereo: 44100 * 2 bytes * 2 channels = 176400 bytes per second.
        byteRate = (long) (mSampleRate * 2 * mChannels);
        byte[] bytes = new byte[44];

        bytes[0] = 'R'; // RIFF
        bytes[1] = 'I';
        bytes[2] = 'F';
        bytes[3] = 'F';

        bytes[4] = (byte) (riffLength & 0xff);// 文件总长度不包括RIFF和长度字段本身
        bytes[5] = (byte) ((riffLength >> 8) & 0xff);
        bytes[6] = (byte) ((riffLength >> 16) & 0xff);
        bytes[7] = (byte) ((riffLength >> 24) & 0xff);

        bytes[8] = 'W'; // WAVE
        bytes[9] = 'A';
        bytes[10] = 'V';
        bytes[11] = 'E';

        bytes[12] = 'f'; // 'fmt '
        bytes[13] = 'm';
        bytes[14] = 't';
        bytes[15] = ' ';
        bytes[16] = 16; // fmt块的长度 16占4字节
        bytes[17] = 0;// 0
        bytes[18] = 0;// 0
        bytes[19] = 0;// 0

        bytes[20] = 1;// 音频格式 1是PCM
        bytes[21] = 0; // 0

        // Only the low byte of the channel count is stored.
        bytes[22] = (byte) fileLength;
        bytes[23] = 0;// 0

        bytes[24] = (byte) (channels & 0xff);// 数据采样率
        bytes[25] = (byte) ((channels >> 8) & 0xff);
        bytes[26] = (byte) ((channels >> 16) & 0xff);
        bytes[27] = (byte) ((channels >> 24) & 0xff);

        bytes[28] = (byte) (byteRate & 0xff);// 每秒需要读入的字节
        bytes[29] = (byte) ((byteRate >> 8) & 0xff);// 每秒需要读入的字节
        bytes[30] = (byte) ((byteRate >> 16) & 0xff);// 每秒需要读入的字节
        bytes[31] = (byte) ((byteRate >> 24) & 0xff);// 每秒需要读入的字节

        // With 2 channels each frame is 2 * 2 = 4 bytes.
        bytes[32] = (byte) (fileLength * 2);// 一个采样的字节数=声道数x(位[编码]每采样/8),
        // 这个字段是数据块的对齐数量
        bytes[33] = 0;// 0
        bytes[34] = (byte) 16;// 每个采样的位数16
        bytes[35] = 0;// 0

        bytes[36] = 'd'; // data
        bytes[37] = 'a';
        bytes[38] = 't';
        bytes[39] = 'a';
        bytes[40] = (byte) (datasize & 0xff);// 数据块（真正的音频数据）的长度
        bytes[41] = (byte) ((datasize >> 8) & 0xff);
        bytes[42] = (byte) ((datasize >> 16) & 0xff);
        bytes[43] = (byte) ((datasize >> 24) & 0xff);
        return bytes;
    }

    /**
     * Not synchronized, unlike the other methods; if close() throws, writerFile and the count keep
     * their values.
     */
    public void colse() {
        if (writerFile != null) {
            try {
                writerFile.close();
                writerFile = null;
                fileSumFrameLen = 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
