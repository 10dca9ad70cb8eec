package com.torbelio.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.solvifen.alaya.bean.FileBean;
import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.wifi.ws.Constants;
import com.solvifen.wifi.ws.service.WebService;
import com.torbelio.voice.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

/** J5: an accompaniment sent from a computer's browser over WiFi is picked on the phone. */
@RunWith(RobolectricTestRunner.class)
public class WIFIAccomActivityTest {

    @Test
    public void fileUploadedFromTheBrowserIsReturnedAsAccompaniment() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ServerSocket free = new ServerSocket(0);
        Constants.Config.PORT = free.getLocalPort();
        free.close();
        WebService service = Robolectric.buildService(WebService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebService.class),
                service.onBind(null));

        ActivityController<WIFIAccomActivity> controller = Robolectric.buildActivity(WIFIAccomActivity.class).setup();
        WIFIAccomActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isRunning());
        assertEquals("http://192.168.1.20:" + Constants.Config.PORT + "/",
                ((TextView) activity.findViewById(R.id.wifi_ip)).getText().toString());

        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + Constants.Config.PORT + "/accom")
                .openConnection();
        conn.setInstanceFollowRedirects(false);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"guitar.mp3\"\r\n\r\n"
                + "ID3 accompaniment\r\n--b0--\r\n").getBytes("UTF-8"));
        out.close();
        assertEquals(303, conn.getResponseCode());

        // the uploaded broadcast makes the screen list the folder again, off the main thread
        String path = new File(DirectoryUtil.ACCOM_PATH, "guitar.mp3").getPath();
        int position = -1;
        for (int i = 0; i < 200 && position < 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = activity.findViewById(R.id.wifi_listview);
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
                if (path.equals(((FileBean) list.getAdapter().getItem(p)).getUri())) {
                    position = p;
                }
            }
        }
        shadowOf((ListView) activity.findViewById(R.id.wifi_listview)).performItemClick(position);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(path, shadowOf(activity).getResultIntent().getStringExtra("filePath"));

        controller.destroy();
        assertFalse(service.isRunning());
    }
}
