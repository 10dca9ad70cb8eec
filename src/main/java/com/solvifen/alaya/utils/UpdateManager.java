package com.solvifen.alaya.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.solvifen.alaya.server.ServerHost;
import com.torbelio.voice.ui.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app-update check: asks the app server (POST /app/version, answer
 * {"code":0,"result":{"versionCode":n,"url":"…apk"}}) for the newest version; when it is newer
 * than the installed one, downloads the package to the cache folder and opens the system
 * installer, which asks the user. Any failure leaves the app as it is.
 */
public class UpdateManager {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void checkUpdateInfo() {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject answer = new JSONObject(new String(read(ServerHost.app() + "/app/version", "POST"), "UTF-8"));
                    if (answer.optInt("code", -1) != 0) {
                        return;
                    }
                    JSONObject result = answer.getJSONObject("result");
                    if (result.getInt("versionCode") > installedVersion()) {
                        notifyUser();
                        install(download(result.getString("url")));
                    }
                } catch (Exception e) {
                    // no update this time
                }
            }
        }.start();
    }

    private int installedVersion() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    private void notifyUser() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, R.string.update_downloading, Toast.LENGTH_LONG).show();
            }
        });
    }

    private File download(String url) throws Exception {
        File apk = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "update.apk");
        OutputStream out = new FileOutputStream(apk);
        try {
            out.write(read(url, "GET"));
        } finally {
            out.close();
        }
        return apk;
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static byte[] read(String url, String method) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
            conn.disconnect();
        }
    }
}
