/*
 * Robolectric tests for the works catalogue against real folders and a real database file. setUp
 * empties the audio and video folders and deletes the database before making a new ContentManager,
 * so each test starts with no files and no rows. The sync helper runs CacheUtils' asynchronous
 * synchronisation and waits for its callback. The work helper writes zero-filled files whose size
 * alone drives the expected duration.
 */
package com.solvifen.alaya.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvifen.alaya.bean.LocalWorksBean;
import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.file.util.FileUtil;
import com.solvifen.base.api.ApiApplication;
import com.solvifen.base.api.ApiUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The local works catalogue: CacheUtils keeps the works table in step with the audio and video
 * folders, ContentManager adds, updates, finds, pages through and deletes rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApiApplication.class)
public class LocalWorksCatalogueTest {

    /**
     * Created after the database file is deleted, so it opens an empty table.
     */
    private ContentManager manager;

    @Before
    public void setUp() {
        FileUtil.createSDCardFolder(ApiUtils.getContext());
        clear(new File(DirectoryUtil.AUDIO_PATH));
        clear(new File(DirectoryUtil.VIDEO_PATH));
        // Deleting the database file stops rows from an earlier test from leaking into the counts.
        new File(DirectoryUtil.DATA_BASE_PATH, RecordSQLiteOpenHelper.DB_NAME).delete();
        manager = new ContentManager(ApiUtils.getContext());
    }

    @Test
    public void syncAddsNewWorksAndRemovesGoneOnes() throws Exception {
        // At 176400 bytes a second, three times that size is expected to show as 00'00'03.
        File song = work(DirectoryUtil.AUDIO_PATH + "song.wav", 176400 * 3);
        File clip = work(DirectoryUtil.VIDEO_PATH + "clip.mp4", 1000);
        // A .txt file in the audio folder must not become a row, which is why the count below is
        // 2.
        work(DirectoryUtil.AUDIO_PATH + "notes.txt", 10);

        sync();
        assertEquals(2, manager.getWorkInfoCount());
        LocalWorksBean row = manager.worksSelectSQL("song.wav");
        assertEquals("STEREO", row.getIs3D());
        assertEquals("NO", row.getIsRelease());
        assertEquals("00'00'03", row.getDuration());
        assertTrue(manager.isExitDBFile());

        // Arguments are the name, content id, attachment, MD5 and release state. The MD5 lookup
        // that follows proves the row can be found by that hash.
        manager.updateData("song.wav", "c1", "a/song.wav", "md5-1", "YES");
        LocalWorksBean released = manager.MD5SelectSQL("md5-1");
        assertEquals("song.wav", released.getFileName());
        assertEquals("c1", released.getContentId());
        assertEquals("a/song.wav", released.getContentAttach());
        assertEquals("YES", released.getIsRelease());
        // The update is keyed by MD5, and the name lookup that follows confirms it changed the
        // same row.
        manager.updateReleseState("md5-1", "NO");
        assertEquals("NO", manager.worksSelectSQL("song.wav").getIsRelease());

        assertTrue(clip.delete());
        sync();
        assertNull(manager.worksSelectSQL("clip.mp4"));
        assertEquals(1, manager.getWorkInfoCount());
        // A later sync removes only the rows of missing files. It keeps fields already stored on
        // rows that remain.
        assertEquals("c1", manager.worksSelectSQL("song.wav").getContentId());

        manager.deleteContentSQL("song.wav");
        assertEquals(0, manager.getWorkInfoCount());
        // Deleting a row leaves the audio file on disk.
        assertTrue(song.exists());
    }

    @Test
    public void syncRules() throws Exception {
        // an aac file's estimate is ten times longer; a second sync adds no duplicate rows
        work(DirectoryUtil.AUDIO_PATH + "talk.aac", 176400);
        sync();
        sync();
        assertEquals(1, manager.getWorkInfoCount());
        // The same 176400 bytes that would give one second for a wav give ten seconds for an aac.
        assertEquals("00'00'10", manager.worksSelectSQL("talk.aac").getDuration());

        // a row without a name is removed together with the rows of files that are gone
        LocalWorksBean unnamed = new LocalWorksBean();
        unnamed.setIsRelease("YES");
        manager.worksAddSQL(unnamed);
        LocalWorksBean gone = new LocalWorksBean();
        gone.setFileName("gone.wav");
        manager.worksAddSQL(gone);
        // The talk.aac row plus the two added by hand.
        assertEquals(3, manager.getWorkInfoCount());
        sync();
        // Only talk.aac survives: the nameless row and the row for a file that does not exist are
        // both removed.
        assertEquals(1, manager.getWorkInfoCount());
        assertNull(manager.worksSelectSQL("gone.wav"));
    }

    @Test
    public void addUpdatesByNameAndPagesNewestNameFirst() throws Exception {
        // Names that sort by their timestamp prefix, so the newest-name-first order below can be
        // checked.
        for (String name : new String[]{"20240101_100000.wav", "20240102_100000.wav", "20240103_100000.mp4"}) {
            LocalWorksBean bean = new LocalWorksBean();
            bean.setFileName(name);
            bean.setIsRelease("NO");
            manager.worksAddSQL(bean);
        }
        LocalWorksBean again = new LocalWorksBean();
        again.setFileName("20240101_100000.wav");
        again.setIsRelease("YES");
        // Adding a name that already exists updates that row's release state instead of inserting,
        // so the count stays 3.
        manager.worksAddSQL(again);
        // 3725000 ms is 3725 seconds, which is 1 hour, 2 minutes and 5 seconds, and is expected to
        // read 01'02'05.
        manager.updataWorkDuration("20240102_100000.wav", 3725000);

        assertEquals(3, manager.getWorkInfoCount());
        assertEquals("YES", manager.worksSelectSQL("20240101_100000.wav").getIsRelease());
        assertEquals("01'02'05", manager.worksSelectSQL("20240102_100000.wav").getDuration());
        assertEquals(names(manager.getWorkInfos(0, 2)), "20240103_100000.mp4,20240102_100000.wav");
        // The first argument works as a row offset: starting at 2 with room for two rows returns
        // only the oldest name.
        assertEquals(names(manager.getWorkInfos(2, 2)), "20240101_100000.wav");
    }

    private void sync() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        CacheUtils.synUpdataWorkInfo(new CacheUtils.SynCompleteCallBack() {
            @Override
            public void synComplete() {
                done.countDown();
            }
        });
        // Fails if the callback does not arrive within ten seconds, instead of hanging the test.
        assertTrue("sync finished", done.await(10, TimeUnit.SECONDS));
    }

    private static String names(List<LocalWorksBean> rows) {
        List<String> names = new ArrayList<String>();
        for (LocalWorksBean row : rows) {
            names.add(row.getFileName());
        }
        return String.join(",", names);
    }

    private static File work(String path, int size) throws IOException {
        File file = new File(path);
        FileOutputStream out = new FileOutputStream(file);
        // The contents are all zero bytes, because only the file size matters to the duration
        // estimate.
        out.write(new byte[size]);
        out.close();
        return file;
    }

    private static void clear(File dir) {
        // Deletes only the folder's direct entries. A missing folder gives null and is skipped.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
