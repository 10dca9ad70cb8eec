/*
 * A close helper that accepts null, for streams and sockets in finally blocks, where a close error
 * must not hide the original failure.
 */
package com.solvifen.swiss.sdk.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /**
     * Closes a stream or socket; null and close failures are ignored.
     */
    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
