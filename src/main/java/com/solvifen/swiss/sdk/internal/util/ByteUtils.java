/*
 * Reads big-endian unsigned integers out of device frames.
 */
package com.solvifen.swiss.sdk.internal.util;

public class ByteUtils {

    /**
     * Big-endian unsigned value of bytes[from..toInclusive], e.g. (FF 5A 00 18, 2, 3) gives 24.
     */
    public static int readInt(byte[] bytes, int from, int toInclusive) {
        int value = 0;
        for (int i = from; i <= toInclusive; i++) {
            // Masking with 0xFF stops sign extension. Past four bytes, the first bytes are shifted
            // out.
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }
}
