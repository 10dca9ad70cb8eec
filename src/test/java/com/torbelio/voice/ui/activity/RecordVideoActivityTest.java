/*
 * Builds the video recorder with no device connected and checks its first layout and its scene
 * dialog. The mode pager must hold three pages, and the record and volume controls must have
 * height and end inside the window. The scene button must open a dialog fragment that its confirm
 * button removes. sceneDialog finds that dialog by type among the activity's fragments, so pending
 * transactions are run after each click before looking.
 */
package com.torbelio.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.solvifen.alaya.video.dialog.UnConnectedSenceFragmentDialog;
import com.solvifen.base.api.ApiApplication;
import com.torbelio.voice.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The video recorder that the home screen's record menu opens: with the phone's microphone it
 * offers its three recording modes from the start, and its scene button tells that the phone's
 * microphone has no scenes. On a 720x1280 screen the record button and the tools lie within it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApiApplication.class)
public class RecordVideoActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void opensWithTheRecordingModes() {
        RecordVideoActivity activity = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        ViewPager modes = activity.findViewById(R.id.record_video_vp_model);
        assertEquals(3, modes.getAdapter().getCount());
        // The decor height is the whole window; a control passes when its top offset plus its
        // height does not pass it.
        int screen = activity.getWindow().getDecorView().getHeight();
        for (int id : new int[]{R.id.record_video_iv, R.id.record_video_iv_volume}) {
            View control = activity.findViewById(id);
            int[] at = new int[2];
            control.getLocationInWindow(at);
            assertTrue(control.getHeight() > 0 && at[1] + control.getHeight() <= screen);
        }

        activity.findViewById(R.id.record_video_iv_sence).performClick();
        // Commits the dialog's queued fragment transaction now, so the lookup below can see it.
        activity.getFragmentManager().executePendingTransactions();
        Fragment dialog = sceneDialog(activity);
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.unconnected_scene_confirm_bt).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertNull(sceneDialog(activity));
    }

    /**
     * Returns the first attached UnConnectedSenceFragmentDialog, or null once it has been
     * dismissed.
     */
    private static Fragment sceneDialog(RecordVideoActivity activity) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof UnConnectedSenceFragmentDialog) return f;
        }
        return null;
    }
}
