/*
 * Encodes recorded PCM into an AAC file through CoderAAC and registers the finished file in the
 * MediaStore. init creates the file under DirectoryUtil.AUDIO_PATH and builds the stream and the
 * encoder only when they are missing, so repeated calls reuse them. write adds the raw input
 * length to size and appends whatever encoded bytes the coder returns. stop adds the MediaStore
 * row first, then writes the encoder's final frames, closes the stream and releases the coder.
 * close only shuts the stream and drops the file; fileName and coder remain, so a following init
 * opens the same name again.
 */
package com.solvifen.alaya.file.write;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.solvifen.alaya.file.coder.CoderAAC;
import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.file.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * AAC文件写入方式
 */
public class WriteFileAAC implements WriteFile {

    private Context context;
    private int channelCount;
    private int sampleRate;
    private String contentType;
    /**
     * 128000 bits per second, passed to initEncoder.
     */
    private int bitRate = 128 * 1000; // kbps的单位
    private int bitsPersample = 16;
    private FileOutputStream outFile;
    private CoderAAC coder; // 编码
    private String fileName;
    private File file;
    /**
     * Counts PCM bytes given to write(), not encoded bytes in the file; insertFile uses it for
     * both duration and size.
     */
    private long size = 0;
    private String filePath;


    @Override
    public String getfilePath() {
        return filePath;
    }

    @Override
    public long getFileSize() {
        return size;
    }

    @Override
    public String getFileName() {
        return fileName;
    }


    @Override
    public String getFiletype() {
        return "AAC";
    }

    @Override
    public String getMimetype() {
        return "audio/aac";
    }

    @Override
    public boolean init(Context context, int channelCount, int sampleRate, String contentType) throws Exception {
        this.context = context;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.contentType = contentType;
        boolean fileFlag = false;

        if (file == null) {
            // stop() clears fileName, so a later init() makes a new name; close() keeps it.
            if (TextUtils.isEmpty(fileName)) {
                fileName = FileUtil.createFileName() + ".aac";
            }
            file = new File(DirectoryUtil.AUDIO_PATH + fileName);
            // The result of createNewFile is what init returns.
            fileFlag = FileUtil.createNewFile(file);
            filePath = file.getPath();
        }

        if (outFile == null && file != null) {
            outFile = new FileOutputStream(file);
        }
        // Built only when null; after close() the coder remains, so a later init keeps the earlier
        // encoder settings until stop() releases it.
        if (coder == null) {
            coder = new CoderAAC();
            coder.initEncoder(bitRate, channelCount, sampleRate, bitsPersample);
        }
        return fileFlag;
    }

    @Override
    public int write(byte[] buffer) throws Exception {
        // Stays -1 when there is no coder or the coder returns nothing for this buffer.
        int flag = -1;

        if (coder != null) {
            // Added before encoding, so input still counts toward duration when the encoder gives
            // no output yet.
            size += buffer.length;
            byte[] encodedData = coder.encoder(buffer);
            if (encodedData != null && outFile != null) {
                outFile.write(encodedData, 0, encodedData.length);
                flag = encodedData.length;
            }
        }
        return flag;
    }

    @Override
    public void pause() throws IOException {}

    @Override
    public void stop() throws IOException {
        // Runs before fileName and size are reset below; called after them, it would register a
        // null name and zero size.
        insertFile();

        if (outFile != null) {
            // The encoder's last frames, which it gives only once the stream ends.
            byte[] lastFrames = coder == null ? null : coder.encoderEnd();
            if (lastFrames != null) {
                outFile.write(lastFrames);
            }
            outFile.close();
            outFile = null;
        }

        if (file != null) {
            file = null;
        }
        fileName = null;
        size = 0;
        // Released only after encoderEnd() above, which still needs the coder.
        stopCoder();
    }

    /**
     * Stops then closes the encoder and nulls it, so the next init() builds a new one.
     */
    private void stopCoder() {
        if (coder != null) {
            coder.stopEncoder();
            coder.closeCoder();
            coder = null;
        }
    }

    @Override
    public void close() throws IOException {
        size = 0;
        if (outFile != null) {
            outFile.close();
            outFile = null;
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
        // size divided by bytes per second of 16-bit PCM gives seconds, times 1000 for
        // milliseconds; for example 176400 bytes, 2 channels at 44100 Hz gives 1000 ms. The 2.0
        // keeps the division in floating point.
        values.put(MediaStore.Audio.Media.DURATION, (long) (getFileSize() / ((channelCount * sampleRate) * 2.0) * 1000));
        values.put(MediaStore.Audio.Media.SIZE, getFileSize());
        values.put(MediaStore.Audio.Media.ARTIST, "ExampleAudio");
        values.put(MediaStore.Audio.Media.MIME_TYPE, getMimetype());
        values.put("vnd.android.cursor.dir/audio", contentType);
        try {
            // Android 10 and later refuse a _data path from apps targeting them; the file stays.
            context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught here; any other exception leaves stop()
            // before the stream is closed.
            e.printStackTrace();
        }
    }
}
