/*
 * Runs the avatar crop end to end. It writes an 800 x 600 PNG, starts the crop with a 1:1 aspect
 * and a 400 x 400 limit, then creates the crop activity from the recorded intent. Finally it
 * checks the result code and the size of the written JPEG.
 */
package com.solvifen.alaya.select.image.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    /** The avatar crop: a 1:1 crop of at most 400 x 400 answers request 3 with the file written. */
    @Test
    public void cropsToAspectAndMaxSizeAndAnswersRequest3() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        File src = new File(caller.getCacheDir(), "head.png");
        File dst = new File(caller.getCacheDir(), "head_crop.jpeg");
        FileOutputStream out = new FileOutputStream(src);
        // With a 4:3 source, a square crop is at most 600 x 600, which is larger than the limit,
        // so the 400 x 400 maximum has to scale it down.
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // start() launches the crop activity for a result; the test asserts the request code it
        // uses is 3.
        Crop.of(Uri.fromFile(src), Uri.fromFile(dst)).asSquare(1, 1).withMaxSize(400, 400).start(caller);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);

        // Only create() is run, so the crop, file write and result must already be done by the end
        // of onCreate.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, started.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertNotNull(shadowOf(crop).getResultIntent());
        // The output is read back from the destination URI's file to check the applied limit.
        Bitmap result = BitmapFactory.decodeFile(dst.getPath());
        assertEquals(400, result.getWidth());
        assertEquals(400, result.getHeight());
    }
}
