/*
 * Drives the app from its launcher activity through the screens it opens by itself, printing what
 * it finds instead of asserting. open builds each activity with Robolectric, idles the main looper
 * and calls show. show draws the decor view at 720×1280 into a PNG and prints the visible texts.
 * start finds the launcher through the package manager and follows up to five started activities,
 * pressing skip when it shows. It ends by agreeing to the agreement if that is on screen. shot
 * numbers the PNG files in the order they are taken.
 */
package com.torbelio.voice.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app the way a phone does. The Application and the
 * launcher come from the manifest; the replacement server runs and the server setting points at
 * it. Each screen reached is saved as a PNG in target/screens/ and its visible texts are printed.
 * Not a test of its own (its name keeps it out of `mvn test`); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Counts the shots taken; it only grows, so file names sort in the order the screens were
     * seen.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // The device maker's firmware site can't be had: the replacement server serves a stand-in
        // firmware file for the update dialog.
        SabineConstant.URL_DFU_SMIC = server.server.putFile("firmware.dfu", new byte[4096]);
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // The first launcher match is taken; with no match, get(0) throws.
        Intent intent = new Intent(main).setClassName(app, launchers.get(0).activityInfo.name);
        Activity activity = open(intent);
        // Follows the screens the app opens by itself (the welcome screen moves on to home).
        for (int i = 0; i < 5; i++) {
            idle(1500);
            View skip = activity.findViewById(R.id.skip_bt);
            if (skip != null && skip.isShown()) {
                show(activity);
                System.out.println("[start] pressing skip");
                skip.performClick();
                idle(500);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component are skipped until one names a screen. When none is left,
            // the loop ends.
            while (next != null && next.getComponent() == null) {
                // Not a screen of the app (e.g. the permission request): the phone handles it.
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            activity = open(next);
        }
        View agree = activity.findViewById(R.id.tv_agreement_agree);
        if (agree != null && agree.isShown()) {
            System.out.println("[start] agreeing to the agreement");
            agree.performClick();
            idle(500);
            show(activity);
        }
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("[start] opening " + type.getSimpleName());
        // setup runs create, start and resume and makes the activity visible before the looper is
        // idled.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        show(activity);
        return activity;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Saves a screenshot of the activity and prints its visible texts. */
    private void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 720×1280 before drawing. Every shot
        // then has the same size, whatever layout the window had.
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Names combine a two-digit running count and the class, so the third shot of a class X is
        // 03-X.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] " + file + ":");
        printTexts(decor);
    }

    private static void printTexts(View view) {
        // A hidden view returns before its children are visited, so only texts actually on screen
        // print.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so blank labels add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("    " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
