/*
 * Stand-in for OkGo 2.x (com.lzy.okgo), which Maven Central does not serve: the entry point, with
 * the members the app calls. Requests hand on to OkHttp 3.14.9; callbacks run on the main thread.
 */
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final OkGo INSTANCE = new OkGo();
    private static File cacheDir;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Cancels the queued and running requests of the tag; their callbacks then stay silent. */
    public void cancelTag(Object tag) {
        List<Call> calls = new ArrayList<>(CLIENT.dispatcher().queuedCalls());
        calls.addAll(CLIENT.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /** Keeps the cache in the application's cache folder, so it outlives the process. */
    public static void init(Application app) {
        cacheDir = new File(app.getCacheDir(), "okgo");
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    /** Folder of the answers stored by cache key; null before init. */
    public static File getCacheDir() {
        return cacheDir;
    }

    /** Runs r on the main thread. */
    public static void deliver(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
