/*
 * Downloads a URL into a file with one shared OkHttpClient and reports every event through a
 * Handler on the main looper. Listener methods therefore run on the main thread and never before
 * upDateFileDownloadExecute returns. onResponse runs on an OkHttp worker thread: it streams the
 * body to the file, posting one progress call per buffer read, then posts exactly one onSuccess or
 * onError. A bad URL, a network failure, a non-2xx status or a write error all end in onError.
 */
package com.solvifen.alaya.server;

import android.os.Handler;
import android.os.Looper;

import com.solvifen.alaya.bean.DownloadFileBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests of the app: fetches a file (such as a third-party avatar) into a local folder.
 * Results arrive on the main thread after the method has returned.
 */
public class HttpGetExecute {
    /**
     * One client serves every download, so all downloads share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Downloads bean.url to bean.fileDir/bean.fileName, replacing a file of that name.
     */
    public static void upDateFileDownloadExecute(DownloadFileBean bean, final OkGoFileDownloadLisener lisener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final File file = new File(bean.getFileDir(), bean.getFileName());
        Request request;
        try {
            // The builder throws for a missing or malformed URL. The error is posted rather than
            // called directly, so callers always receive it asynchronously, as with the other
            // outcomes.
            request = new Request.Builder().url(bean.getUrl()).tag(bean.getContext()).build();
        } catch (RuntimeException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    lisener.onError();
                }
            });
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        lisener.onError();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Becomes true only once the whole body is copied. A non-2xx response leaves it
                // false without touching the file.
                boolean saved = false;
                try {
                    if (response.isSuccessful()) {
                        saveTo(response, file, handler, lisener);
                        saved = true;
                    }
                } catch (IOException e) {
                    // Removes the partly written or stale file, so onError never leaves a half
                    // file under that name.
                    file.delete();
                } finally {
                    // Closing the response releases the connection whether or not the body was
                    // read.
                    response.close();
                }
                // Copied into a final local so the anonymous Runnable can read it.
                final boolean ok = saved;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            lisener.onSuccess(file);
                        } else {
                            lisener.onError();
                        }
                    }
                });
            }
        });
    }

    private static void saveTo(Response response, File file, Handler handler, final OkGoFileDownloadLisener lisener)
            throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // contentLength is -1 when the server sends no length, and the progress fraction is then
        // 0f throughout. With a total of 1000, reading 250 bytes gives 0.25.
        final long total = response.body().contentLength();
        long current = 0;
        byte[] buffer = new byte[8192];
        // FileOutputStream truncates an existing file, which is how a file of the same name is
        // replaced.
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                // Snapshots current for this post, because the Runnable runs later, after current
                // has moved on.
                final long done = current;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        lisener.onProgress(total, done, total > 0 ? done * 1f / total : 0f);
                    }
                });
            }
        }
    }

    /**
     * Callback of a download. onProgress carries the total size (-1 when the server gives none),
     * the bytes saved so far and their fraction.
     */
    public interface OkGoFileDownloadLisener {
        void onProgress(long totalSize, long currentSize, float progress);

        void onSuccess(File file);

        void onError();
    }
}
