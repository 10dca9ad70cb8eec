/*
 * Splits the device's incoming frames. Audio frames yield their payload for the decoder, and every
 * other frame goes to a static control handler shared by all instances. The handler field is
 * volatile, so a handler set on one thread is seen by the thread that reads frames.
 */
package com.solvifen.swiss.sdk.module.filter;

import com.solvifen.swiss.sdk.internal.util.ByteUtils;

/**
 * Returns the codec payload of audio frames: AUDIO_STREAM (id 0x0004) from byte 17, message length
 * less 6; AUDIO_STREAM_VER (0x0104) from byte 21, less 10. Every other frame (version, status,
 * button, DFU) goes to the control handler that the device layer set, and gives null.
 */
public class DefaultAudioFilter implements AudioFilter {

    private static final int AUDIO_STREAM = 0x0004;
    private static final int AUDIO_STREAM_VER = 0x0104;

    private static volatile AudioFilter controlHandler;

    public static void setControlHandler(AudioFilter handler) {
        controlHandler = handler;
    }

    @Override
    public byte[] process(byte[] frame) {
        // Below 17 bytes the message head is incomplete, and the id at bytes 15 and 16 cannot be
        // read.
        if (frame == null || frame.length < 17) {
            return null;
        }
        int messageId = ByteUtils.readInt(frame, 15, 16);
        int length = ByteUtils.readInt(frame, 13, 14);
        int offset;
        if (messageId == AUDIO_STREAM) {
            offset = 17;
            // The message length includes the 6 head bytes that start at byte 11. For example,
            // length 0x0106 with id 0x0004 gives 256 payload bytes, at bytes 17 to 272.
            length -= 6;
        } else if (messageId == AUDIO_STREAM_VER) {
            offset = 21;
            length -= 10;
        } else {
            AudioFilter handler = controlHandler;
            if (handler != null) {
                handler.process(frame);
            }
            return null;
        }
        // A short or truncated frame gives null instead of an out-of-range copy.
        if (length <= 0 || offset + length > frame.length) {
            return null;
        }
        byte[] payload = new byte[length];
        System.arraycopy(frame, offset, payload, 0, length);
        return payload;
    }
}
