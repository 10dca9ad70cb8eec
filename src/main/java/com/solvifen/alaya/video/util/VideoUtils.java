/*
 * Two static helpers: the distance between two touch points for pinch gestures, and a video's
 * duration and size read through MediaMetadataRetriever.
 */
package com.solvifen.alaya.video.util;

import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;

/**
 * Touch distance and media facts of a video file.
 */
public final class VideoUtils {

    private VideoUtils() {
    }

    /**
     * Distance between the first two pointers of the event.
     */
    public static float distance(MotionEvent event) {
        // Needs at least two pointers in the event; (0, 0) and (3, 4) give 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * {duration in ms, width, height} as decimal strings, or null when the file can't be read.
     */
    public static String[] getMediaFileInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String[] info = {
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)};
            // Any missing key makes the whole result null, so callers get all three values or
            // none.
            for (String value : info) {
                if (value == null) {
                    return null;
                }
            }
            return info;
        } catch (Exception e) {
            return null;
        } finally {
            // The retriever is released on every path, and a failing release is swallowed so it
            // can't replace the result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
