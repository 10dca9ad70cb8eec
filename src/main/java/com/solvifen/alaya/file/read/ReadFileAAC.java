/*
 * Reads an ADTS AAC file frame by frame and hands out decoded PCM. openFile checks the sync word
 * in the first header, takes the sample rate and channel count from it, and asks AudioInfoUtil for
 * the duration. It then reopens the file and initialises a CoderAAC decoder. Each read pulls one
 * 7-byte header, reads the rest of that frame using the length in the header, decodes it and
 * copies as much PCM as fits into the caller's array. stop and close both close the stream and
 * stop the decoder.
 */
package com.solvifen.alaya.file.read;

import android.content.Context;

import com.solvifen.alaya.audio.util.AudioInfoUtil;
import com.solvifen.alaya.file.coder.CoderAAC;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ReadFileAAC implements ReadFile {
    private FileInputStream input;

    private String filePath;
    private String fileName;
    private long fileSize;
    private long duration;

    private byte[] inBuffer;
    private byte[] header;

    private int sampleRate;
    private int channels;
    private int bitRate;

    private int samplesPerFrame;

    private AudioInfoUtil audioInfo;
    private CoderAAC coder;


    @Override
    public boolean openFile(String file, Context context) {
        File inputFile = new File(file);
        fileSize = inputFile.length();
        if (fileSize < 128) {
            return false;
        }
        header = new byte[7];
        try {
            FileInputStream fis = new FileInputStream(inputFile);
            fis.read(header, 0, header.length);
            // ADTS sync word: 12 bits all set
            long syncBits = (header[0] & 0xFF) << 4 | ((header[1] >> 4) & 0x0F);
            if (syncBits != 0xFFF) {
                fis.close();
                return false;
            }

            // Sampling-frequency index, the 4 bits in the middle of byte 2; index 4 maps to 44100
            // Hz and index 3 to 48000 Hz.
            sampleRate = (header[2] & 0x3c) >> 2;
            if (sampleRate == 4) {
                sampleRate = 44100;
            } else if (sampleRate == 3) {
                sampleRate = 48000;
            }

            // Three-bit channel configuration built from the lowest bit of byte 2 and the top two
            // bits of byte 3; for example, a 0 bit and bits 10 give 2 channels.
            channels = ((header[2] & 0x1) << 2) | ((header[3] & 0xc0) >> 6);

            fileName = inputFile.getName();

            String volumePath = inputFile.getPath();
            audioInfo = new AudioInfoUtil(context, volumePath);
            duration = audioInfo.getmDuration();

            fis.close();
            header = null;
            // The probe stream is closed and a fresh stream opened, so reading starts again at the
            // first frame header.
            input = new FileInputStream(inputFile);
            // Room for the largest ADTS frame: its length has 13 bits.
            inBuffer = new byte[1 << 13];
            coder = new CoderAAC();
            coder.initDecoder();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        header = null;
        return false;
    }

    @Override
    public int read(byte[] out) throws Exception {
        if (input != null && inBuffer != null) {
            int readLen = input.read(inBuffer, 0, 7);
            // 13-bit ADTS frame length spread over header bytes 3 to 5
            if (readLen != -1){
                // Example: low bits 00 in byte 3, byte 4 0x2E and top bits 001 in byte 5 give 0 |
                // 368 | 1 = 369 bytes, header included.
                int len = (inBuffer[3] & 0x03) << 11 |
                        (inBuffer[4] & 0xFF) << 3 |
                        (inBuffer[5] & 0xE0) >> 5;
                // A length shorter than the header or larger than inBuffer ends reading with -1
                // rather than overrunning the array.
                if (len < 7 || len > inBuffer.length) {
                    return -1;
                }
                // Reads the rest of the frame after the 7 header bytes already in place.
                input.read(inBuffer, 7, len - 7);
                byte[] decoded = coder.decoder(inBuffer);
                if (decoded == null){
                    return -1;
                }
                // PCM beyond out.length is dropped, so an array of at least 4096 bytes is needed
                // to receive a whole decoded frame.
                int copyLen = Math.min(decoded.length, out.length);
                System.arraycopy(decoded, 0, out, 0, copyLen);
                return copyLen;
            }
            return -1;
        }
        return -1;
    }

    @Override
    public void seek(long millisecond) throws Exception {

    }

    @Override
    public void stop() throws IOException {
        if (input != null) {
            input.close();
            input = null;
        }

        if (audioInfo != null) {
            audioInfo = null;
        }

        if (coder != null) {
            coder.stopDecoder();
            coder = null;
        }
    }

    @Override
    public void close() throws IOException {
        if (input != null) {
            input.close();
            input = null;
        }

        if (audioInfo != null) {
            audioInfo = null;
        }

        if (coder != null) {
            coder.stopDecoder();
            coder = null;
        }
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public int getAvgBitrateKbps() {
        return bitRate;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getChannels() {
        return channels;
    }

    @Override
    public String getFiletype() {
        return "AAC";
    }

    @Override
    public String getMimetype() {
        return "audio/aac";
    }


}
