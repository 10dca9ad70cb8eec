/*
 * Runs without a layout. onCreate reads the source Uri and the extras Crop wrote, decodes, crops
 * and scales the picture, writes it as JPEG at quality 90 to EXTRA_OUTPUT, and finishes at once.
 * Any exception, such as a missing output Uri or a source that does not decode, ends in
 * RESULT_CANCELED. The caller therefore sees only two outcomes: success with the output Uri echoed
 * back, or a cancel.
 */
package com.solvifen.alaya.select.image.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cuts the middle of the source picture to the asked aspect ratio, scales it down to the largest
 * size asked and saves it as JPEG to the output Uri; then answers and closes.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            Bitmap src = decode(in.getData());
            Bitmap cropped = crop(src, in.getIntExtra(Crop.ASPECT_X, 0), in.getIntExtra(Crop.ASPECT_Y, 0),
                    in.getIntExtra(Crop.MAX_X, 0), in.getIntExtra(Crop.MAX_Y, 0));
            OutputStream out = getContentResolver().openOutputStream(output);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap decode(Uri uri) throws Exception {
        InputStream is = getContentResolver().openInputStream(uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (bitmap == null) {
                throw new IllegalArgumentException("not a picture: " + uri);
            }
            return bitmap;
        } finally {
            is.close();
        }
    }

    /**
     * Example: a 4000x3000 picture at 1:1 gives 4000 > 3000, so w becomes 3000 and the cut starts
     * 500 px from the left. A 600x600 limit then gives a scale of 0.2 and a 600x600 result. The
     * long casts keep the comparison from overflowing. w and h only shrink, so the cut stays
     * inside src.
     */
    static Bitmap crop(Bitmap src, int aspectX, int aspectY, int maxX, int maxY) {
        int w = src.getWidth();
        int h = src.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if ((long) w * aspectY > (long) h * aspectX) {
                // Integer division rounds down, so the ratio can be off by a pixel.
                w = h * aspectX / aspectY;
            } else {
                h = w * aspectY / aspectX;
            }
        }
        Bitmap out = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        float scale = 1;
        if (maxX > 0 && w > maxX) {
            scale = (float) maxX / w;
        }
        // Height is checked against the size already scaled for width. When it still exceeds maxY,
        // the smaller height-based scale replaces the width-based one, so both limits hold.
        if (maxY > 0 && h * scale > maxY) {
            scale = (float) maxY / h;
        }
        if (scale < 1) {
            // Math.max keeps each side at least one pixel at very small scales.
            out = Bitmap.createScaledBitmap(out, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
        }
        return out;
    }
}
