/*
 * Starts WebService on a free loopback port over a mounted external folder. The folder holds an
 * audio subfolder with two files and a root file outside the shared folders, and the test talks
 * HTTP to the service with HttpURLConnection. A WSReceiver listener records every broadcast as a
 * string in events. Broadcasts reach it only when the main looper idles, so tests idle before
 * comparing the list. request keeps the status of the last call in lastCode and returns the body,
 * from the error stream for codes of 400 and up. tearDown destroys the service and unregisters the
 * listener.
 */
package com.solvifen.wifi.ws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.solvifen.wifi.ws.receiver.OnWsListener;
import com.solvifen.wifi.ws.receiver.WSReceiver;
import com.solvifen.wifi.ws.service.WebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The web service of WiFi transfer on a loopback port, serving a folder with two files; the pages,
 * Jangod tags and cached error pages are those SolviFenApplication.onCreate prepares.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    private final List<String> events = new ArrayList<String>();
    private Context context;
    private ServiceController<WebService> controller;
    private File audio;
    private File root;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
        // Binding port 0 lets the system pick a free port. It is closed at once so the service can
        // bind the same number.
        ServerSocket free = new ServerSocket(0);
        Constants.Config.PORT = free.getLocalPort();
        free.close();

        root = new File(Environment.getExternalStorageDirectory(), "wifi");
        audio = new File(root, "audio");
        audio.mkdirs();
        // The space in the name tests the encoding of links. The bytes 0 and 255 show that the
        // download is not treated as text.
        write(new File(audio, "song one.wav"), new byte[]{1, 2, 3, 0, (byte) 255});
        write(new File(audio, "take2.mp4"), new byte[70000]);
        // secret.txt sits in the root, outside both shared folders, and must never be listed or
        // served.
        write(new File(root, "secret.txt"), "secret".getBytes("UTF-8"));

        WSReceiver.register(context, new OnWsListener() {
            public void onStarted() { events.add("started"); }
            public void onStopped() { events.add("stopped"); }
            public void onError(int errCode) { events.add("error " + errCode); }
            public void update(long bytesRead, long contentLength, int item) {
                // Every progress update must carry a known content length.
                assertTrue(contentLength > 0);
                events.add("update");
            }
            public void uploadedFile(File file) { events.add("uploaded " + file.getPath()); }
            public void delete(File file, String code) { events.add("deleted " + file.getPath() + " " + code); }
        });
        controller = Robolectric.buildService(WebService.class).create();
        WebService service = ((WebService.LocalBinder) controller.get().onBind(new Intent(WebService.ACTION))).getService();
        // The video folder is never created, so one of the shared folders doesn't exist.
        service.startServer(root.getPath(), new String[]{audio.getPath(), new File(root, "video").getPath()});
        // Idling delivers the start broadcast, so every test begins with events holding only
        // started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.destroy();
        WSReceiver.unregister(context);
    }

    @Test
    public void indexListsTheFiles() throws Exception {
        assertEquals("[started]", events.toString());
        String page = new String(request("GET", "/", null, null), "UTF-8");
        assertEquals(200, lastCode);
        // The link's href is URL-encoded, with the space as %20, while the text keeps the plain
        // name.
        assertTrue(page, page.contains("href=\"/audio/song%20one.wav\" download>song one.wav</a>"));
        assertTrue(page, page.contains(">take2.mp4</a>"));
        assertTrue(page, page.contains("WiFi file transfer"));
        assertFalse(page, page.contains("secret"));
    }

    @Test
    public void downloadIsByteForByte() throws Exception {
        assertArrayEquals(new byte[]{1, 2, 3, 0, (byte) 255}, request("GET", "/audio/song%20one.wav", null, null));
        assertEquals(200, lastCode);
    }

    @Test
    public void uploadLandsInTheFolderAndIsBroadcast() throws Exception {
        byte[] data = new byte[200000];
        for (int i = 0; i < data.length; i++) {
            // i * 31 gives a pattern that changes at every byte, so a shifted or dropped byte
            // breaks the comparison.
            data[i] = (byte) (i * 31);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The filename carries a Windows path, yet the file lands as new.wav. The server keeps
        // only the part after the last backslash.
        body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"C:\\pc\\new.wav\"\r\n"
                + "Content-Type: audio/wav\r\n\r\n").getBytes("UTF-8"));
        body.write(data);
        body.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        request("POST", "/audio", "multipart/form-data; boundary=XyZ", body.toByteArray());
        // 303 is a redirect, which the connection is told not to follow, so the status itself
        // reaches the test.
        assertEquals(303, lastCode);
        File uploaded = new File(audio, "new.wav");
        assertArrayEquals(data, read(uploaded));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("uploaded " + uploaded.getPath(), events.get(events.size() - 1));
        // events[1] is the first progress update, right after started. The last entry must be the
        // upload notice.
        assertEquals("update", events.get(1));
    }

    @Test
    public void deleteRemovesTheFileAndBroadcastsCodeZero() throws Exception {
        request("POST", "/audio/take2.mp4?delete", null, null);
        assertEquals(303, lastCode);
        File deleted = new File(audio, "take2.mp4");
        assertFalse(deleted.exists());
        shadowOf(Looper.getMainLooper()).idle();
        // A successful delete broadcasts code 0, and nothing else is sent between started and it.
        assertEquals("[started, deleted " + deleted.getPath() + " 0]", events.toString());
    }

    @Test
    public void errorPages() throws Exception {
        String page = new String(request("GET", "/secret.txt", null, null), "UTF-8");
        assertEquals(403, lastCode);
        assertTrue(page, page.contains("outside the shared folders"));
        // %2e%2e is an encoded "..", which must not climb out of the audio folder to the root
        // file.
        request("GET", "/audio/%2e%2e/secret.txt", null, null);
        assertEquals(403, lastCode);
        request("POST", "/secret.txt?delete", null, null);
        assertEquals(403, lastCode);
        // The refused delete must leave the file in place.
        assertTrue(new File(root, "secret.txt").exists());
        request("GET", "/audio/none.wav", null, null);
        assertEquals(404, lastCode);
        // With storage reported unmounted, even a file that exists is answered with 503.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        request("GET", "/audio/song%20one.wav", null, null);
        assertEquals(503, lastCode);
    }

    @Test
    public void busyPortBroadcastsError() {
        // A second service started on the taken port doesn't run. The shared listener receives
        // ERR_PORT_IN_USE after the first service's started.
        WebService second = Robolectric.buildService(WebService.class).create().get();
        second.startServer(root.getPath(), new String[]{audio.getPath()});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isRunning());
        assertEquals("[started, error " + Constants.ERR_PORT_IN_USE + "]", events.toString());
    }

    private int lastCode;

    /**
     * type and body are null for requests without a body. Fixed-length mode sends the length up
     * front instead of buffering the body.
     */
    private byte[] request(String method, String path, String type, byte[] body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + Constants.Config.PORT + path)
                .openConnection();
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod(method);
        if (type != null) {
            conn.setRequestProperty("Content-Type", type);
        }
        if (body != null) {
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }
        lastCode = conn.getResponseCode();
        // getInputStream throws for error statuses, so 4xx and 5xx bodies are read from the error
        // stream.
        InputStream in = lastCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static byte[] read(File file) throws Exception {
        InputStream in = new java.io.FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void write(File file, byte[] data) throws Exception {
        OutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }
}
