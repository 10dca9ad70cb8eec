/*
 * Turns raw 16-bit PCM into one smoothed peak per channel for each 20 ms chunk and hands it to
 * addLastLeft and addLastRight, which are empty here so a subclass's overrides receive the values.
 * initDrawData sizes the chunk and a staging buffer; addData then stages bytes, cuts whole chunks
 * and keeps the remainder. After clearData, addData ignores input until initDrawData runs again.
 */
package com.solvifen.alaya.audio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.nio.ByteBuffer;

public class WaveFormData extends View {
    private ByteBuffer byteBuffer;
    private byte data[];
    private float lastLeftMax, lastRightMax;
    private float decreaseSpeed = 0.5f;
    private int time = 20;
    private int Fime = time;

    public WaveFormData(Context context) {
        super(context);
    }

    public WaveFormData(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveFormData(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initDrawData(int sampleRate, int channel) {
        // Chunk size is 20 ms times sampleRate times channel times 2 bytes; 44100 Hz stereo gives
        // 3528. The staging buffer holds four chunks, and neither is resized by a later call until
        // clearData.
        int len = ((time) * sampleRate * channel * 2) / 1000;
        if (data == null) {
            data = new byte[len];
        }

        if (byteBuffer == null) {
            byteBuffer = ByteBuffer.allocateDirect(len * 4);
        }
    }

    public void addData(byte[] rawData) {
        if (rawData == null || data == null || byteBuffer == null) {
            return;
        }
        // Input must fit the buffer's free space, or put throws BufferOverflowException.
        byteBuffer.put(rawData, 0, rawData.length);
        byteBuffer.flip();
        // Only whole chunks are consumed; compact moves the leftover bytes to the front for the
        // next call.
        while (byteBuffer.remaining() / data.length > 0) {
            byteBuffer.get(data);
            getDataMaxMinValue(data);
        }
        byteBuffer.compact();
    }

    private void getDataMaxMinValue(byte[] sourceData) {
        if (sourceData == null) {
            return;
        }
        int len = sourceData.length;
        short maxLeft = 0;
        short maxRight = 0;
        for (int i = 0; i < len / 4; i++) {
            int pos = i * 4;
            // Each 4-byte frame holds a left then a right 16-bit little-endian sample; since the
            // maxima start at 0, only positive peaks count.
            short left = (short) ((sourceData[pos] & 0xff) | ((sourceData[pos + 1] & 0xff) << 8));
            short right = (short) ((sourceData[pos + 2] & 0xff) | ((sourceData[pos + 3] & 0xff) << 8));
            maxLeft = left > maxLeft ? left : maxLeft;
            maxRight = right > maxRight ? right : maxRight;
        }
        addRightValue(maxRight);
        addLeftValue(maxLeft);

    }

    private void addLeftValue(short left) {
        float thisLeftMax = Math.abs(left) / 32768f;
        // Weighs the new peak and the previous level 0.5 each: previous 0.8 and a new peak of 0.2
        // give 0.5.
        lastLeftMax = (1 - decreaseSpeed) * thisLeftMax + decreaseSpeed * lastLeftMax;
        addLastLeft(lastLeftMax);
    }

    public synchronized void addLastLeft(float left) {

    }

    private void addRightValue(short right) {
        float thisRightMax = Math.abs(right) / 32768f;
        lastRightMax = (1 - decreaseSpeed) * thisRightMax + decreaseSpeed * lastRightMax;
        addLastRight(lastRightMax);
    }

    public synchronized void addLastRight(float right) {

    }

    public void clearData() {
        if (data != null) {
            data = null;
        }
        if (byteBuffer != null) {
            byteBuffer.clear();
            byteBuffer = null;
        }
    }
}
