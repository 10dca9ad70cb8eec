/*
 * Drives the two WiFi transfer screens under Robolectric, talking to their server over a real HTTP
 * connection on a free local port. setUp fakes mounted external storage and a WiFi address, picks
 * the port, creates the web service and registers its binder, so the screens' bindService reaches
 * that same instance. Each test opens a screen and checks the address it shows. It then posts to
 * the server as a browser would and polls the screen's list until the change appears. Closing the
 * screen must leave the service stopped.
 */
package com.torbelio.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvifen.alaya.bean.FileBean;
import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.wifi.ws.Constants;
import com.solvifen.wifi.ws.service.WebService;
import com.torbelio.voice.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

/** The WiFi screens serve the phone's folders to a computer's browser on the same WLAN. */
@RunWith(RobolectricTestRunner.class)
public class WifiScreensTest {

    /**
     * The instance created in setUp; tests read its isRunning after the screen binds and again
     * after the screen is destroyed.
     */
    private WebService service;

    @Before
    public void setUp() throws Exception {
        // The audio and accompaniment folders are created and listed under external storage, which
        // must report mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // The screen builds its address from the WiFi connection info, so a fixed LAN address is
        // set there for assertUrlShown to expect.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Binding to port 0 lets the system choose a free port. The port is stored as the server
        // port and the socket closed again, releasing the port before the service opens it.
        ServerSocket free = new ServerSocket(0);
        Constants.Config.PORT = free.getLocalPort();
        free.close();
        // The service is created here, not started by the screen, so the tests can query this
        // exact instance.
        service = Robolectric.buildService(WebService.class).create().get();
        // Without this registration the screen's bindService gets no binder, and the screen would
        // not be driving the service the test checks.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebService.class),
                service.onBind(null));
    }

    @Test
    public void worksGoToAndFromTheComputer() throws Exception {
        // The folder may not exist yet on the test file system. A file written before the screen
        // opens shows that files already present get listed.
        new File(DirectoryUtil.AUDIO_PATH).mkdirs();
        OutputStream old = new FileOutputStream(new File(DirectoryUtil.AUDIO_PATH, "wifi-old.wav"));
        old.write(new byte[]{1, 2, 3});
        old.close();
        ActivityController<WIFIActivity> controller = Robolectric.buildActivity(WIFIActivity.class).setup();
        WIFIActivity activity = controller.get();
        assertUrlShown(activity);
        waitListed(activity, "wifi-old.wav", true);

        // A delete is a POST with a "?delete" query and no body. The server answers 303, which
        // http returns as is because it does not follow redirects.
        assertEquals(303, http("/audio/wifi-old.wav?delete", null, null));
        waitListed(activity, "wifi-old.wav", false);
        // Uploading to "/audio" stores the file in the audio folder; the screen must list it with
        // no action taken on the screen.
        assertEquals(303, upload("/audio", "wifi-new.wav"));
        waitListed(activity, "wifi-new.wav", true);

        // The top button closes the screen with result code 1 and "isUpdate" true.
        activity.findViewById(R.id.top_rl_btn).performClick();
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isUpdate", false));
        // Destroying the screen must also stop the server, as the next assertion checks.
        controller.destroy();
        assertFalse(service.isRunning());
    }

    @Test
    public void accompanimentFromTheComputerIsPicked() throws Exception {
        ActivityController<WIFIAccomActivity> controller = Robolectric.buildActivity(WIFIAccomActivity.class).setup();
        WIFIAccomActivity activity = controller.get();
        assertUrlShown(activity);

        // Uploads for this screen go to "/accom", which lands in the accompaniment folder checked
        // below.
        assertEquals(303, upload("/accom", "guitar.mp3"));
        int position = waitListed(activity, "guitar.mp3", true);
        // Tapping the new row picks it: result code 1, with the file's full path under the
        // accompaniment folder as "filePath".
        shadowOf((ListView) activity.findViewById(R.id.wifi_listview)).performItemClick(position);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(new File(DirectoryUtil.ACCOM_PATH, "guitar.mp3").getPath(),
                shadowOf(activity).getResultIntent().getStringExtra("filePath"));
        controller.destroy();
        assertFalse(service.isRunning());
    }

    private void assertUrlShown(Activity activity) {
        // Runs pending main-looper work so the binding completes and the address text is set. The
        // expected text joins the fixed WiFi address with the port chosen in setUp.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isRunning());
        assertEquals("http://192.168.1.20:" + Constants.Config.PORT + "/",
                ((TextView) activity.findViewById(R.id.wifi_ip)).getText().toString());
    }

    /** The screens list their folders off the main thread; waits for the list to show the change. */
    private static int waitListed(Activity activity, String name, boolean listed) throws Exception {
        // Polls up to 300 times, 10 ms apart (about three seconds), idling the main looper each
        // round so results posted from the worker reach the adapter.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ListAdapter adapter = ((ListView) activity.findViewById(R.id.wifi_listview)).getAdapter();
            // -1 means not found; if the name appears twice, the last position wins.
            int position = -1;
            for (int p = 0; adapter != null && p < adapter.getCount(); p++) {
                if (name.equals(((FileBean) adapter.getItem(p)).getName())) {
                    position = p;
                }
            }
            // A null adapter means nothing is loaded yet, so it never passes as "not listed". The
            // result is the found position, or -1 when waiting for a removal.
            if (adapter != null && (position >= 0) == listed) {
                return position;
            }
            Thread.sleep(10);
        }
        throw new AssertionError(name + (listed ? " not listed" : " still listed"));
    }

    private static int upload(String folder, String name) throws Exception {
        // Builds a one-part multipart body by hand with boundary "b0": a "file" part named after
        // the given file, holding the bytes of "some sound", closed by "--b0--". The CRLF line
        // ends are what the multipart format requires.
        return http(folder, "multipart/form-data; boundary=b0", ("--b0\r\nContent-Disposition: form-data; name=\"file\"; "
                + "filename=\"" + name + "\"\r\n\r\nsome sound\r\n--b0--\r\n").getBytes("UTF-8"));
    }

    /** A browser's POST to the phone's server. */
    private static int http(String path, String type, byte[] body) throws Exception {
        // Connects over loopback rather than the shown WiFi address, which is only set on the fake
        // connection info.
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + Constants.Config.PORT + path)
                .openConnection();
        // Not following redirects makes getResponseCode return the server's own 303.
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod("POST");
        // With no body, no Content-Type is set and nothing is written. The request goes out when
        // the response code is read.
        if (body != null) {
            conn.setRequestProperty("Content-Type", type);
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }
        return conn.getResponseCode();
    }
}
