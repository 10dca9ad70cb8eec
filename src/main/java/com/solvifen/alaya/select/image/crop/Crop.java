/*
 * Builds the Intent for the crop screen. of() sets the source as the Intent's data and the
 * destination as EXTRA_OUTPUT. asSquare and withMaxSize add int extras under the keys
 * CropImageActivity reads. start() targets CropImageActivity and launches it with REQUEST_CROP.
 * All calls change one Intent, so they take effect only if made before start().
 */
package com.solvifen.alaya.select.image.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Crops the picture at a source Uri to an aspect ratio and a largest size, writes it to the
 * destination Uri and answers request 3 (RESULT_OK with non-null data on success).
 */
public class Crop {

    public static final int REQUEST_CROP = 3;
    static final String ASPECT_X = "aspect_x";
    static final String ASPECT_Y = "aspect_y";
    static final String MAX_X = "max_x";
    static final String MAX_Y = "max_y";

    private final Intent intent = new Intent();

    private Crop(Uri source, Uri destination) {
        intent.setData(source);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /**
     * The aspect ratio x:y of the crop.
     */
    public Crop asSquare(int x, int y) {
        // Any ratio works here, and asSquare(1, 1) gives a square. A zero or unset value makes the
        // crop keep the whole picture.
        intent.putExtra(ASPECT_X, x);
        intent.putExtra(ASPECT_Y, y);
        return this;
    }

    public Crop withMaxSize(int width, int height) {
        // A zero or unset value means no limit on that side.
        intent.putExtra(MAX_X, width);
        intent.putExtra(MAX_Y, height);
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
