/*
 * Adds nothing to UniversalMediaController and keeps its two constructors; it is the distinct type
 * that MediaPlayerVideoView's setMediaController accepts.
 */
package com.solvifen.alaya.media.universal;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The controls of the online player (MediaPlayerVideoView), which plays through the shared
 * MediaPlayerInstance.
 */
public class MediaPlayerController extends UniversalMediaController {

    public MediaPlayerController(Context context) {
        super(context);
    }

    public MediaPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
