/*
 * Reads the duration once in the constructor and caches it; getmDuration only returns the cached
 * value.
 */
package com.solvifen.alaya.audio.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;

/**
 * Reads an audio file's duration (ms) from its metadata; 0 when it has none.
 */
public class AudioInfoUtil {

    private long mDuration;

    public AudioInfoUtil(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing key gives 0; a non-numeric value throws NumberFormatException, which is
            // caught below as 0.
            mDuration = duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            mDuration = 0;
        } finally {
            try {
                // Runs on both success and failure, so the retriever is released either way.
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    public long getmDuration() {
        return mDuration;
    }
}
