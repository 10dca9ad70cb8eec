package com.solvifen.alaya.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Loads network images into ImageViews with Picasso.
 */
public class PicassoUtils {

    /** Size divisor of the blur: the image is shrunk by it and filtered back to its size. */
    private static final int BLUR_SCALE = 8;

    public static void loadImageView(Context context, String url, int placeholderResId, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderResId);
            return;
        }
        Picasso.with(context).load(url).placeholder(placeholderResId).error(placeholderResId).into(imageView);
    }

    /**
     * Loads the image blurred (a background behind an avatar).
     */
    public static void loadImageViewBlur(Context context, String url, int placeholderResId, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderResId);
            return;
        }
        Picasso.with(context).load(url).placeholder(placeholderResId).error(placeholderResId)
                .transform(new BlurTransformation()).into(imageView);
    }

    /**
     * Loads the image without reading or writing Picasso's memory and disk caches.
     */
    public static void loadImageViewNoCache(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Picasso.with(context).load(url)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .into(imageView);
    }

    /**
     * Loads the image turned by 90 degrees and blurred (a card background).
     */
    public static void loadImageViewRotation(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Picasso.with(context).load(url).rotate(90f).transform(new BlurTransformation()).into(imageView);
    }

    private static class BlurTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int width = Math.max(1, source.getWidth() / BLUR_SCALE);
            int height = Math.max(1, source.getHeight() / BLUR_SCALE);
            Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
            Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
            if (small != blurred && small != source) {
                small.recycle();
            }
            if (blurred != source) {
                source.recycle();
            }
            return blurred;
        }

        @Override
        public String key() {
            return "blur" + BLUR_SCALE;
        }
    }
}
