/*
 * Small stream helpers that swallow I/O errors, so callers on teardown and send paths need no try
 * blocks.
 */
package com.solvifen.swiss.sdk.internal.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public class StreamUtils {

    /**
     * A null argument and close failures are both ignored, so this can run in finally blocks on
     * streams that never opened.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Writes and flushes; a null stream or data writes nothing, a failed write is printed.
     */
    public static void write(OutputStream output, byte[] data) {
        if (output == null || data == null) {
            return;
        }
        try {
            output.write(data);
            // Flushing pushes the bytes through any buffering at once.
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
