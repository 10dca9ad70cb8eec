/*
 * Drives the publish, publish-and-share and modify screens under Robolectric, then checks each
 * outcome against what the server stores, the local works database, the toasts and the started
 * intents. Each test signs in and writes an audio file. It then opens a screen and fills it
 * through fill, pickCover and addTag, clicks the button and polls with idle until the asynchronous
 * result shows. detail and download read back the server's copy, so assertions compare stored
 * fields and uploaded bytes rather than the screen's own state. The dialog helpers read the latest
 * dialog, so no other dialog may open between a click and the step that reads it.
 */
package com.torbelio.voice.ui.works;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.solvifen.alaya.bean.ContentRequstBean;
import com.solvifen.alaya.bean.ContentResponseBean;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.ReleaseInformationBean;
import com.solvifen.alaya.db.ContentManager;
import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.select.image.crop.CropImageActivity;
import com.solvifen.alaya.server.HttpPostExecute;
import com.solvifen.alaya.server.ServerRule;
import com.solvifen.alaya.utils.UserUtils;
import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.MediaPlayActivity;
import com.torbelio.voice.ui.activity.MediaPlayLocalActivity;
import com.torbelio.voice.ui.activity.ModifyWorksActivity;
import com.torbelio.voice.ui.activity.ReleaseFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Publishing a recorded work, publishing and sharing it, and changing a published work's details. */
@RunWith(RobolectricTestRunner.class)
public class PublishWorkTest extends WorkJobs {

    /** Cover, title, text and a tag; publish uploads the file and the work, marks it released and opens its player. */
    @Test
    public void publishUploadsTheWorkAndOpensItsPlayer() throws Exception {
        // The returned user id is later compared with the stored work's from field.
        String user = signIn("13800000011");
        // The file goes under the audio directory because the works database is later queried by
        // its bare name, night.aac.
        File song = write(DirectoryUtil.AUDIO_PATH + "night.aac", 3000);
        ReleaseFileActivity screen = openRelease(song);
        fill(screen, "Night", "A night song", "live");
        screen.findViewById(R.id.play_state_iv).performClick(); // the preview turns the device's devocal mode on

        screen.findViewById(R.id.release_bt).performClick();
        // Publishing finishes asynchronously, so the player intent is awaited rather than read
        // right after the click.
        Intent play = awaitStarted(screen, MediaPlayActivity.class);

        assertEquals(screen.getString(R.string.release_av_works_release_success), ShadowToast.getTextOfLatestToast());
        MediaPlayBean shown = play.getParcelableExtra("videoDetails");
        // The content id handed to the player is used to fetch the server's record, so each field
        // below is checked as stored, not as shown.
        ContentResponseBean.ResultContentBean work = detail(shown.getContentId());
        assertEquals(user, work.getFrom().get_id());
        assertEquals("Night", work.getTitle());
        assertEquals("A night song", work.getBody());
        assertEquals(Arrays.asList("live"), Arrays.asList(work.getTags()));
        // Byte equality shows the audio went up unchanged; the cover is only checked as non-empty
        // because it is the cropped image, not the generated PNG.
        assertArrayEquals(Files.readAllBytes(song.toPath()), download(work.getAttach()));
        assertTrue(download(work.getPhoto()).length > 0);
        assertEquals(shown.getAttach(), work.getAttach());
        // The local record must flip to YES and carry the same content id, linking the file on the
        // device to the server entry.
        assertEquals("YES", new ContentManager(app).worksSelectSQL("night.aac").getIsRelease());
        assertEquals(shown.getContentId(), new ContentManager(app).worksSelectSQL("night.aac").getContentId());
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("key_basic", false)); // the recorder turns it back
    }

    /** Publishing with an md5 kept from an earlier upload that the server no longer holds: the file is uploaded again and published. */
    @Test
    public void publishWithAnUnknownStoredMd5UploadsTheFileAgain() throws Exception {
        signIn("13800000015");
        File song = write(DirectoryUtil.AUDIO_PATH + "dusk.aac", 2000);
        // This md5 was never uploaded to this server, so a publish that trusted it would leave no
        // attachment to download.
        ReleaseFileActivity screen = openRelease(song, "0123456789abcdef0123456789abcdef");
        fill(screen, "Dusk", "Evening", "jazz");

        screen.findViewById(R.id.release_bt).performClick();
        MediaPlayBean shown = awaitStarted(screen, MediaPlayActivity.class).getParcelableExtra("videoDetails");
        assertArrayEquals(Files.readAllBytes(song.toPath()), download(detail(shown.getContentId()).getAttach()));
    }

    /** The server is gone when the file goes up: the upload's failure is shown. */
    @Test
    public void publishWhoseUploadFailsShowsTheNetworkError() throws Exception {
        signIn("13800000016");
        File song = write(DirectoryUtil.AUDIO_PATH + "lost.aac", 2000);
        ReleaseFileActivity screen = openRelease(song);
        fill(screen, "Lost", "Gone", "rock");
        // Stopping the server after the screen has opened makes only the publish request fail.
        server.server.stop();

        screen.findViewById(R.id.release_bt).performClick();
        String failed = screen.getString(R.string.network_response_fail);
        // Polls up to 100 times at 50 ms, about 5 seconds, because the failure toast appears only
        // after the request errors asynchronously.
        for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(50);
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    /** A personal user may only publish and share: that sends the work as shared, keeps it unreleased locally, shares its link and closes. */
    @Test
    public void publishAndShareHandsTheLinkToTheShareSheet() throws Exception {
        // A personal user's release click opens the creator dialog instead of publishing at once.
        signIn("13800000012", UserUtils.PERSONAL_VALUE);
        File song = write(DirectoryUtil.AUDIO_PATH + "dawn.aac", 2000);
        ReleaseFileActivity screen = openRelease(song);
        fill(screen, "Dawn", "Early", "pop");

        screen.findViewById(R.id.release_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_bt).performClick(); // "publish and share" of the creator dialog
        Dialog share = null;
        // Waits up to 10 seconds for a showing dialog that holds the WeChat icon, because the
        // creator dialog or others may be the latest until the work has been sent.
        for (long end = System.currentTimeMillis() + 10000; share == null && System.currentTimeMillis() < end; ) {
            idle(20);
            Dialog latest = ShadowDialog.getLatestDialog();
            share = latest != null && latest.isShowing() && latest.findViewById(R.id.share_platform_wechat_iv) != null ? latest : null;
        }
        String id = new ContentManager(app).worksSelectSQL("dawn.aac").getContentId();
        // Publish-and-share leaves the local flag at NO, yet the server still holds the work under
        // the stored id.
        assertEquals("NO", new ContentManager(app).worksSelectSQL("dawn.aac").getIsRelease());
        assertEquals("Dawn", detail(id).getTitle());

        Thread.sleep(600); // the sheet ignores taps within 500 ms of the last one
        share.findViewById(R.id.share_platform_wechat_iv).performClick();
        // The share sheet starts a chooser, so the real send intent is the one wrapped in its
        // EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Dawn", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The link must carry the content id as a resourceId query parameter; the trailing
        // ampersand stops a longer id with the same prefix from matching.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("resourceId=" + id + "&"));
        // One more idle lets the screen finish and post its success toast after the share.
        idle(20);
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.release_av_works_share_success), ShadowToast.getTextOfLatestToast());
    }

    /** Release from the local player opens the publish screen for that file; publishing closes the local player too. */
    @Test
    public void releaseFromTheLocalPlayerClosesItAfterPublishing() throws Exception {
        signIn("13800000014");
        File song = write(DirectoryUtil.AUDIO_PATH + "noon.aac", 2500);
        ReleaseInformationBean info = new ReleaseInformationBean();
        info.setFilePath(song.getPath());
        info.setFileName(song.getName());
        // Category 2 matches what openRelease sets.
        info.setCategory(2);
        MediaPlayLocalActivity local = Robolectric.buildActivity(MediaPlayLocalActivity.class,
                new Intent(app, MediaPlayLocalActivity.class).putExtra("releaseInformation", info)).setup().get();
        local.findViewById(R.id.release_bt).performClick();
        Intent release = shadowOf(local).getNextStartedActivity();
        // The local player must pass the same file path on under key_obj, the extra that
        // openRelease also uses for the publish screen.
        assertEquals(song.getPath(), release.<ReleaseInformationBean>getParcelableExtra("key_obj").getFilePath());

        // The captured intent is launched as is, so the publish screen runs exactly as the local
        // player started it.
        ReleaseFileActivity screen = Robolectric.buildActivity(ReleaseFileActivity.class, release).setup().get();
        idle(200);
        fill(screen, "Noon", "Midday", "folk");
        screen.findViewById(R.id.release_bt).performClick();
        awaitStarted(screen, MediaPlayActivity.class);
        // The local player finishing shows that a publish on the release screen reaches back to
        // the screen that opened it.
        assertTrue(local.isFinishing());
    }

    /** A published work's new cover, title and tag are sent to the server and the screen closes. */
    @Test
    public void modifyChangesThePublishedWork() throws Exception {
        String user = signIn("13800000013");
        ContentRequstBean bean = new ContentRequstBean();
        bean.setContext(app);
        bean.setFrom(user);
        bean.setCategory(2);
        bean.setAttach(server.base + "/upload/x.aac");
        bean.setPhoto("old.png");
        bean.setTitle("Old");
        bean.setBody("Old text");
        bean.setTags(Arrays.asList("rock"));
        ServerRule.Answer created = new ServerRule.Answer();
        // The work is created directly through the HTTP helper, so this test does not go through
        // the publish screen.
        HttpPostExecute.upDateContentCreateExecute(bean, created);
        String id = ((com.solvifen.alaya.bean.ContentUploadResponseBean) created.get()).getResult().get_id();

        Intent intent = new Intent(app, ModifyWorksActivity.class).putExtra("resultBean", detail(id));
        ActivityController<ModifyWorksActivity> controller = Robolectric.buildActivity(ModifyWorksActivity.class, intent).setup();
        ModifyWorksActivity screen = controller.get();
        idle(200);
        assertEquals("Old", ((EditText) screen.findViewById(R.id.input_works_title_et)).getText().toString());
        ((EditText) screen.findViewById(R.id.input_works_title_et)).setText("New");
        pickCover(screen, R.id.cover_iv);
        // Tags added here are appended to the existing ones, as the ordered list rock, jazz below
        // requires.
        addTag(screen, "jazz");
        screen.findViewById(R.id.complete_bt).performClick();
        // The screen finishing signals that the update request has returned; the wait is bounded
        // at 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
            idle(20);
        }

        assertEquals(screen.getString(R.string.modify_works_success), ShadowToast.getTextOfLatestToast());
        ContentResponseBean.ResultContentBean work = detail(id);
        assertEquals("New", work.getTitle());
        assertEquals(Arrays.asList("rock", "jazz"), Arrays.asList(work.getTags()));
        // A new cover must replace the old photo value and be downloadable.
        assertNotEquals("old.png", work.getPhoto());
        assertTrue(download(work.getPhoto()).length > 0);
        // The preview player is let go with the screen.
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        // Destroying through the controller runs the lifecycle, which must unbind that service
        // connection.
        controller.destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    private ReleaseFileActivity openRelease(File work) throws Exception {
        return openRelease(work, null);
    }

    private ReleaseFileActivity openRelease(File work, String md5) throws Exception {
        // Robolectric's media player has no info for an unregistered source, so each file is given
        // 5000 ms of duration and no preparation delay before the screen loads it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(work.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ReleaseInformationBean info = new ReleaseInformationBean();
        info.setFilePath(work.getPath());
        info.setFileName(work.getName());
        info.setCategory(2);
        // A null md5 means no earlier upload; the two-argument overload lets a test pass one.
        info.setMd5(md5);
        Intent intent = new Intent(app, ReleaseFileActivity.class).putExtra("key_obj", info);
        ReleaseFileActivity screen = Robolectric.buildActivity(ReleaseFileActivity.class, intent).setup().get();
        // Lets work started during setup settle before any field is filled.
        idle(200);
        return screen;
    }

    private void fill(Activity screen, String title, String text, String tag) throws Exception {
        pickCover(screen, R.id.set_cover_re_lay);
        ((EditText) screen.findViewById(R.id.input_works_title_et)).setText(title);
        ((EditText) screen.findViewById(R.id.input_works_describe_et)).setText(text);
        addTag(screen, tag);
    }

    /** The gallery answers with a picture, the crop screen crops it, and the crop comes back as the cover. */
    private void pickCover(Activity screen, int view) throws Exception {
        screen.findViewById(view).performClick();
        // Item 1 of the cover source dialog leads to the gallery, whose request is then taken from
        // the started activities.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        File picture = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 640 by 480 PNG gives the cropper a real, decodable image.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The crop screen is only created, and whatever result code and intent it has set by then
        // are fed back as the crop result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private static void addTag(Activity screen, String tag) {
        screen.findViewById(R.id.add_label_bt).performClick();
        // The tag input is read from the latest dialog, so it must be the one the add button just
        // opened.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_body_et)).setText(tag);
        input.findViewById(R.id.confirm_bt).performClick();
    }

    private ContentResponseBean.ResultContentBean detail(String id) {
        ContentRequstBean request = new ContentRequstBean();
        request.setContext(app);
        request.set_id(id);
        ServerRule.Answer answer = new ServerRule.Answer();
        // ServerRule.Answer collects the callback so get() can return the response; the cast
        // expects a detail call to answer with ContentResponseBean.
        HttpPostExecute.upDateContentDetailExecute(request, answer);
        return ((ContentResponseBean) answer.get()).getResult();
    }

    private byte[] download(String url) throws Exception {
        // Stored values may be full URLs or bare names; a bare name such as x.aac becomes
        // base/upload/x.aac.
        String full = url.startsWith("http") ? url : server.base + "/upload/" + url;
        // A fresh OkHttpClient fetches synchronously on the test thread, so the bytes are complete
        // when returned.
        return new OkHttpClient().newCall(new Request.Builder().url(full).build()).execute().body().bytes();
    }
}
