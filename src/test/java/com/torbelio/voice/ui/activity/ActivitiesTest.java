/*
 * Runs one test per activity declared in src/main/AndroidManifest.xml. activities reads the
 * manifest's activity names as parameters. setUp spends the device SDK's first refusal and binds a
 * live MediaPlayerService. createsAndShowsItsLayout builds the activity with the extras from
 * putExtras, idles 300 ms and checks that the content view has a child. The ServerRule serves the
 * URLs the web and player screens load.
 */
package com.torbelio.voice.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.solvifen.alaya.audio.service.MediaPlayerService;
import com.solvifen.alaya.bean.ContentResponseBean;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.ReleaseInformationBean;
import com.solvifen.alaya.bean.UserRequstBean;
import com.solvifen.alaya.bean.UserResponseBean;
import com.solvifen.alaya.select.image.crop.CropImageActivity;
import com.solvifen.alaya.server.ServerRule;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.enums.RecordMode;
import com.solvifen.swiss.provide.exception.SWException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each activity of the manifest is created with the extras its callers give and shows its layout. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ActivitiesTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The name exactly as the manifest writes it. Class.forName needs a fully qualified name, so a
     * name relative to the package would fail there.
     */
    private final String name;

    public ActivitiesTest(String name) {
        this.name = name;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> activities() throws Exception {
        // Read outside the Android sandbox, so straight from the manifest file.
        List<Object[]> all = new ArrayList<>();
        // The parse is namespace-unaware, so the attribute is read by its literal prefixed name,
        // android:name.
        NodeList activities = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            all.add(new Object[]{((Element) activities.item(i)).getAttribute("android:name")});
        }
        return all;
    }

    @Before
    public void setUp() {
        // The device SDK's licence check refuses the app's keys: its first guarded call throws
        // 10003 and later calls do nothing. The screens run from behind that first refusal.
        try {
            // Any guarded call would do. Spending the first refusal here keeps it from throwing
            // inside a screen's own code.
            SWDeviceManager.getInstance().setRecordMode(RecordMode.NORMAL_OPEN);
        } catch (SWException refused) {
            // expected
        }
        // The local players bind MediaPlayerService; Robolectric hands its binder over.
        Application app = RuntimeEnvironment.getApplication();
        MediaPlayerService player = Robolectric.buildService(MediaPlayerService.class).create().get();
        // With this set, a bindService from any screen for MediaPlayerService connects and
        // receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
                player.onBind(new Intent()));
    }

    @Test
    public void createsAndShowsItsLayout() throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        putExtras(type.getSimpleName(), intent);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // 300 ms lets the work that onCreate and onResume posted run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // CropImageActivity has no layout: it crops, answers and closes.
        assertTrue(name + " shows no layout", content.getChildCount() > 0
                || type == CropImageActivity.class && activity.isFinishing());
    }

    private void putExtras(String screen, Intent intent) {
        // One bean serves both the local player and the publish screen. Its file is never written,
        // so both start without audio.
        ReleaseInformationBean release = new ReleaseInformationBean();
        release.setFilePath(RuntimeEnvironment.getApplication().getCacheDir() + "/work.aac");
        release.setFileName("work.aac");
        release.setDuration("00:01");
        release.setCategory(2);
        // Cases match simple class names and put the keys each screen reads. Screens not listed
        // start with a bare intent.
        switch (screen) {
            case "BannerWebActivity":
                // The banner page comes from the rule's server, so the web view loads a local URL.
                intent.putExtra("extra", "Banner").putExtra("url", server.base + "/upload/banner.html");
                break;
            case "MediaPlayActivity":
                MediaPlayBean play = new MediaPlayBean();
                play.setContentId("c1");
                play.setAttach(server.base + "/upload/c1.aac");
                intent.putExtra("videoDetails", play);
                break;
            case "MediaPlayLocalActivity":
                intent.putExtra("releaseInformation", release);
                break;
            case "ReleaseFileActivity":
                intent.putExtra("key_obj", release);
                break;
            case "ModifyWorksActivity":
                ContentResponseBean.ResultContentBean content = new ContentResponseBean.ResultContentBean();
                content.set_id("c1");
                content.setTitle("Work");
                content.setCategory(2);
                intent.putExtra("resultBean", content);
                break;
            case "PerfectInfoActivity":
                intent.putExtra("resultBean", new UserResponseBean.ResultLoginBean());
                break;
            case "PerfectInfoSubActivity":
                intent.putExtra("resultBean", new UserRequstBean());
                break;
            case "UserDetailActivity":
                intent.putExtra("_id", "u1");
                break;
            case "VideoPlayActivity":
                intent.putExtra("filePath", RuntimeEnvironment.getApplication().getCacheDir() + "/work.mp4");
                break;
            default:
                break;
        }
    }
}
