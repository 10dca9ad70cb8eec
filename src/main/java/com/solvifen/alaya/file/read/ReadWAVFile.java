/*
 * Reads a PCM WAV file with a 44-byte header and returns its raw sample bytes. openFile checks the
 * RIFF and WAVE tags, accepts only format type 1 (PCM), and takes the channel count, sample rate
 * and data length from fixed header offsets. It estimates the duration assuming 16-bit samples.
 * The RandomAccessFile stays open after the header read, so read continues from byte 44 and
 * returns sample data until end of file gives -1.
 */
package com.solvifen.alaya.file.read;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件结构：
 * 44 bytes
 * ------------------------------------
 * RIFF||||WAVEfmt ||||||||datai||||
 */

public class ReadWAVFile implements ReadFile {
    private RandomAccessFile in;

    private String filePath;
    private String fileName;
    private long fileSize;
    private long duration;

    private byte[] header;

    private int sampleRate;
    private int channels;
    private int allChunkLen;

    @Override
    public boolean openFile(String file, Context context) {
        File inputFile = new File(file);
        fileSize = inputFile.length();

        if (fileSize < 128) {
            return false;
        }

        header = new byte[44];
        filePath = inputFile.getPath();

        try {
            in = new RandomAccessFile(inputFile, "r");
            in.read(header, 0, header.length);
            if (header[0] != 'R' || header[1] != 'I' || header[2] != 'F' || header[3] != 'F' ||
                    header[8] != 'W' || header[9] != 'A' || header[10] != 'V' || header[11] != 'E') {
                return false;
            }
            // Format tag, little-endian 16 bits at offset 20; 1 means uncompressed PCM, and any
            // other format is refused.
            int formatType = (header[21] & 0xFF) << 8 | (header[20] & 0xFF);
            if (formatType == 1) {
                channels = (header[23] & 0xFF) << 8 | (header[22] & 0xFF);
                // Sample rate, little-endian 32 bits at offset 24.
                sampleRate = ((header[27] & 0xFF) << 24) |
                        ((header[26] & 0xFF) << 16) |
                        ((header[25] & 0xFF) << 8) |
                        (header[24] & 0xFF);
                // Data chunk size, little-endian 32 bits at offset 40.
                allChunkLen = ((header[43] & 0xFF) << 24) |
                        ((header[42] & 0xFF) << 16) |
                        ((header[41] & 0xFF) << 8) |
                        (header[40] & 0xFF);
                // Uses the whole file size and 2 bytes per sample. For example, 44100 Hz stereo is
                // 176400 bytes per second, so a 1764044-byte file gives 10000.25, stored as 10000
                // ms.
                duration = (long) ((float) fileSize / ((float) (sampleRate * channels * 2.0)) * 1000F);
            } else {
                return false;
            }
            header = null;
        } catch (Exception e) {
            e.printStackTrace();
            in = null;
            header = null;
            return false;
        }
        return true;
    }

    @Override
    public int read(byte[] out) throws Exception {
        if (in != null && out != null) {
            // Reads from the current file position, which the header read left at byte 44, so the
            // bytes returned are sample data.
            return in.read(out, 0, out.length);
        }
        return -1;
    }

    @Override
    public void seek(long millisecond) throws Exception {

    }

    @Override
    public void stop() throws IOException {
        if (in != null) {
            in.close();
            in = null;
        }
    }

    @Override
    public void close() throws IOException {
        if (in != null) {
            in.close();
            in = null;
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
        return 0;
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
        return "WAV";
    }

    @Override
    public String getMimetype() {
        return "audio/wav";
    }
}
