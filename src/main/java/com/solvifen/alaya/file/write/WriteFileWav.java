/*
 * Writes recorded PCM as a WAV file by delegating to WavWriterFileUtil, then registers it in the
 * MediaStore. init makes a name from FileUtil.createFileName() plus .wav and opens the writer.
 * write passes each buffer on, and pause has the writer rewrite the header with the current
 * length. stop adds the MediaStore row and then, in a finally block, has the writer finalize the
 * header and close. close shuts the writer without updating the header.
 */
package com.solvifen.alaya.file.write;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.file.util.FileUtil;
import com.solvifen.alaya.file.util.WavWriterFileUtil;

import java.io.File;
import java.io.IOException;

/**
 * WAV文件写入方式
 */
public class WriteFileWav implements WriteFile {

    private static final String TAG = WriteFileWav.class.getSimpleName();

    private Context context;
    private int channelCount;
    private int sampleRate;
    private String contentType;
    private WavWriterFileUtil writerFile;
    private String fileName;
    private File file;
    private String filePath;
    private long size;

    @Override
    public boolean init(Context context, int channelCount, int sampleRate, String contentType) throws IOException {
        this.context = context;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.contentType = contentType;
        boolean fileFlag = false;

        // Unlike the AAC writer, a new name is made whenever file is null, even if close() left
        // fileName set.
        if (file == null) {
            fileName = FileUtil.createFileName();
            fileName += ".wav";
            file = new File(DirectoryUtil.AUDIO_PATH + fileName);
            fileFlag = FileUtil.createNewFile(file);
            filePath = file.getPath();
        }
        if (writerFile == null && file != null) {
            writerFile = new WavWriterFileUtil(file, channelCount, sampleRate);
        }
        // Reset on every init, even when an existing writer is reused, so the size afterwards
        // counts only bytes written since this call.
        size = 0;
        return fileFlag;
    }

    @Override
    public long getFileSize() {
        return size;
    }

    @Override
    public int write(byte[] buffer) {
        int result = 0;
        if (writerFile != null) {
            result = writerFile.writer(buffer);
            // Grows by the whole buffer whatever writer() returns, including 0 past the size limit
            // or on a write error.
            size += buffer.length;
        }
        return result;
    }

    @Override
    public void pause() throws IOException {
        if (writerFile != null) {
            writerFile.pause();
        }
    }

    @Override
    public void stop() throws IOException {
        try {
            // The finally block finalizes and closes the WAV file even when the MediaStore insert
            // throws; if writer.stop() itself throws, writerFile is not cleared.
            insertFile();
        } finally {
            if (writerFile != null) {
                writerFile.stop();
                writerFile = null;
            }

            if (file != null) {
                file = null;
            }
            size = 0;
        }
    }

    @Override
    public void close() throws IOException {
        // Closing this way leaves whatever data length the last pause() wrote in the header, or 0
        // if pause was never called.
        size = 0;
        if (writerFile != null) {
            writerFile.colse();
            writerFile = null;
        }

        if (file != null) {
            file = null;
        }
    }

    /**
     * APP指定录音目录与录音文件添加到MediaStore
     */
    private void insertFile() {
        if (context == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, getFileName());
        values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Audio.Media.DATA, getfilePath());
        // Same conversion as the AAC writer: bytes / (channels * rate * 2) seconds, times 1000;
        // for example 88200 bytes mono at 44100 Hz gives 1000 ms.
        values.put(MediaStore.Audio.Media.DURATION, (long) (getFileSize() / ((channelCount * sampleRate) * 2.0) * 1000));
        values.put(MediaStore.Audio.Media.SIZE, getFileSize());
        values.put(MediaStore.Audio.Media.ARTIST, "ExampleAudio");
        values.put(MediaStore.Audio.Media.MIME_TYPE, getMimetype());
        values.put("vnd.android.cursor.dir/audio", contentType);
        // No catch here, so an insert failure goes to stop(), whose finally block still runs.
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public String getfilePath() {
        return filePath;
    }

    @Override
    public String getFileName() {
        return fileName;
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
