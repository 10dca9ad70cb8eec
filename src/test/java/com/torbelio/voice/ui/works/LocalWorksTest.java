/*
 * Tests the local works list of "my works" and the local player, using app, write and idle
 * inherited from WorkJobs. Before each test every audio file and the works database are deleted
 * and a fresh ContentManager is opened, so each test starts from an empty table. Tests write files
 * and add rows, then check what the list shows, which activity a tap starts, and what the shared
 * MediaPlayerInstance holds. ShadowMediaPlayer needs media info registered for a data source
 * before a player can prepare that source.
 */
package com.torbelio.voice.ui.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvifen.alaya.bean.LocalWorksBean;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.ReleaseInformationBean;
import com.solvifen.alaya.db.ContentManager;
import com.solvifen.alaya.db.RecordSQLiteOpenHelper;
import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.MediaPlayActivity;
import com.torbelio.voice.ui.activity.MediaPlayLocalActivity;
import com.torbelio.voice.ui.activity.MyWorksActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

/** The local works list of "my works" and the local player it opens. */
@RunWith(RobolectricTestRunner.class)
public class LocalWorksTest extends WorkJobs {
    /**
     * Opened after the database file is deleted, so it works on a new table.
     */
    private ContentManager works;

    @Before
    public void emptyTheWorks() {
        // The audio directory must already exist, as listFiles answers null otherwise.
        for (File f : new File(DirectoryUtil.AUDIO_PATH).listFiles()) {
            f.delete();
        }
        // Removing the database file resets the works table between tests.
        new File(DirectoryUtil.DATA_BASE_PATH, RecordSQLiteOpenHelper.DB_NAME).delete();
        works = new ContentManager(app);
    }

    /** Rows come from the works table; a released work opens the online player, another the local one; swipe-delete removes it. */
    @Test
    public void listRoutesTapsAndDeletes() throws Exception {
        File draft = write(DirectoryUtil.AUDIO_PATH + "a-draft.aac", 1000);
        write(DirectoryUtil.AUDIO_PATH + "b-live.aac", 1000);
        // There are three rows but only two files; c-gone has nothing on disk, so the list is
        // expected to leave it out.
        row("a-draft.aac", null, "NO");
        // b-live is released with content id c9, so a tap on it goes to the online player.
        row("b-live.aac", "c9", "YES");
        row("c-gone.aac", null, "NO");
        MyWorksActivity screen = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        idle(1500); // past the swipe hint that opens and closes a row's menu
        ListView list = screen.findViewById(R.id.mListView);
        // Header and footer counts are read rather than assumed, so the checks below count only
        // the rows this test adds.
        int frame = list.getHeaderViewsCount() + list.getFooterViewsCount();
        assertEquals(frame + 3, list.getCount()); // month header and the two works on disk
        // The works sit at child positions 2 and 3 with b-live first; startsWith allows more text
        // after the file name.
        assertTrue(name(list, 2).startsWith("b-live"));
        assertTrue(name(list, 3).startsWith("a-draft"));

        // The shared player keeps playing the same work and stops for another one
        Uri playing = Uri.fromFile(draft);
        // MediaInfo(5000, 0) gives the shadow player a 5000 ms length and no preparation delay, so
        // initData can prepare the draft.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, playing), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayerInstance.getInstance().stopPlayback(); // another test may have left it playing
        MediaPlayerInstance.getInstance().initData(app, playing);
        // With c9 mapped to the playing URI, tapping b-live, whose id is c9, must leave the player
        // in place, as the next assertion checks.
        MediaSetUtil.saveMediaValue(app, "c9", playing.toString());
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertNotNull(MediaPlayerInstance.getInstance().getMediaPlayer());
        // Mapping c8 instead makes the same tap find another work's entry, so the player is
        // stopped and its reference becomes null.
        MediaSetUtil.saveMediaValue(app, "c8", playing.toString());
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertNull(MediaPlayerInstance.getInstance().getMediaPlayer());
        // The online player's intent is read from the application's shadow, while the local
        // player's below comes from the screen's.
        Intent online = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaPlayActivity.class.getName(), online.getComponent().getClassName());
        MediaPlayBean played = online.getParcelableExtra("videoDetails");
        assertEquals("c9", played.getContentId());

        list.performItemClick(list.getChildAt(3), 3, 0);
        Intent local = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaPlayLocalActivity.class.getName(), local.getComponent().getClassName());
        ReleaseInformationBean bean = local.getParcelableExtra("releaseInformation");
        assertEquals(draft.getPath(), bean.getFilePath());
        assertEquals(2, bean.getCategory());

        // A leftward drag at the row's vertical centre opens its menu: down at x 300, moves to 200
        // and 20, up at 20, each stamped with the current uptime.
        View row = list.getChildAt(3);
        float y = row.getTop() + row.getHeight() / 2f;
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_UP, 20}}) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], step[1], y, 0));
        }
        // Waits for the menu to open before its delete button is clicked.
        idle(1000);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(1).performClick(); // "delete"
        idle(500);
        // Delete removes the file, the table row and the list item, which leaves frame plus 2.
        assertFalse(draft.exists());
        assertEquals(null, works.worksSelectSQL("a-draft.aac"));
        assertEquals(frame + 2, list.getCount());
    }

    /** The local player plays the file and, left by its back button, keeps the measured length in the works table. */
    @Test
    public void localPlayerKeepsTheLengthOnLeaving() throws Exception {
        File song = write(DirectoryUtil.AUDIO_PATH + "tune.aac", 1000);
        row("tune.aac", null, "NO");
        // A 65000 ms length is registered; on leaving it must be stored as 00'01'05, that is 0 h,
        // 1 min, 5 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ReleaseInformationBean info = new ReleaseInformationBean();
        info.setFilePath(song.getPath());
        info.setFileName(song.getName());
        info.setCategory(2);
        MediaPlayLocalActivity player = Robolectric.buildActivity(MediaPlayLocalActivity.class,
                new Intent(app, MediaPlayLocalActivity.class).putExtra("releaseInformation", info)).setup().get();
        idle(300);
        assertEquals(View.VISIBLE, player.findViewById(R.id.cover_iv).getVisibility());

        ArrayList<View> back = new ArrayList<>();
        // The back control is found by its text inside the media controller rather than by an id.
        player.findViewById(R.id.media_controller).findViewsWithText(back, player.getString(R.string.uvv_back), View.FIND_VIEWS_WITH_TEXT);
        back.get(0).performClick();
        // The screen must be finishing first, since the length is expected to be written as the
        // player leaves.
        assertTrue(player.isFinishing());
        assertEquals("00'01'05", works.worksSelectSQL("tune.aac").getDuration());
    }

    /** A work the shared player cannot open leaves no player behind, so the next work is prepared and gets its length. */
    @Test
    public void playerPreparesTheNextWorkAfterOneItCannotOpen() throws Exception {
        // broken.aac gets no media info, so the shadow player cannot prepare it; only the second
        // file gets 65000 ms.
        Uri broken = Uri.fromFile(write(DirectoryUtil.AUDIO_PATH + "broken.aac", 1000));
        Uri song = Uri.fromFile(write(DirectoryUtil.AUDIO_PATH + "tune.aac", 1000));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, song), new ShadowMediaPlayer.MediaInfo(65000, 0));
        MediaPlayerInstance.getInstance().stopPlayback();
        MediaPlayerInstance.getInstance().initData(app, broken);
        // The song is initialised right after the failed attempt; after idling, the duration must
        // be the song's 65000, showing that nothing was left behind from the broken one.
        MediaPlayerInstance.getInstance().initData(app, song);
        idle(300);
        assertEquals(65000, MediaPlayerInstance.getInstance().getDuration());
    }

    private void row(String name, String contentId, String released) {
        // Adds a works table row directly, with no file needed; contentId is null for unreleased
        // works, and released is the YES or NO string the list reads.
        LocalWorksBean bean = new LocalWorksBean();
        bean.setFileName(name);
        bean.setContentId(contentId);
        bean.setIsRelease(released);
        works.worksAddSQL(bean);
    }

    private static String name(ListView list, int position) {
        // position is a child index, which matches the adapter position only while the list is
        // scrolled to the top.
        return ((TextView) list.getChildAt(position).findViewById(R.id.file_name_tv)).getText().toString();
    }
}
