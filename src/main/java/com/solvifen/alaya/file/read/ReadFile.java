/*
 * Defines a sequential audio reader: openFile parses a file, read fills a caller array until it
 * returns -1, and the getters report what opening found.
 */
package com.solvifen.alaya.file.read;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

public interface ReadFile extends Closeable {

    boolean openFile(String path, Context context);

    int read(byte[] out) throws Exception;

    void seek(long millisecond) throws Exception;

    void stop() throws IOException;

    @Override
    void close() throws IOException;

    long getFileSize();

    long getDuration();

    String getFilePath();

    String getFileName();

    int getAvgBitrateKbps();

    int getSampleRate();

    int getChannels();

    String getFiletype();

    String getMimetype();

}
