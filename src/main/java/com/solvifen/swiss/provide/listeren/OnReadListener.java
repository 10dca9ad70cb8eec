/*
 * AutoRecorder calls onRead on its record thread for each chunk, and onReadEnd once after
 * recording has stopped.
 */
package com.solvifen.swiss.provide.listeren;

public interface OnReadListener {
    /**
     * PCM read from the device; position is the byte offset of data in the recording, timestamp
     * its time in ms.
     */
    void onRead(byte[] data, long position, long timestamp);

    void onReadEnd();
}
