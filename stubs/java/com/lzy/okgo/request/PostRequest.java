/*
 * Stand-in for OkGo 2.x (com.lzy.okgo), which Maven Central does not serve: a POST request built
 * fluently and sent through OkHttp 3.14.9. Form body, or multipart when asked for or when a file
 * is added; url params; headers; a tag; the first-cache-then-request mode; upload progress.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class PostRequest {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Answers stored by cache key when OkGo.init was not called. */
    private static final Map<String, String> MEMORY_CACHE = new ConcurrentHashMap<>();

    private final String url;
    private Object tag;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private final Map<String, List<String>> urlParams = new LinkedHashMap<>();
    private final Request.Builder headers = new Request.Builder();
    private boolean multipart;
    private String cacheKey;
    private CacheMode cacheMode;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Adds a form field; it replaces an earlier value of the key unless isReplace is false. A null value is left out. */
    public PostRequest params(String key, String value, boolean... isReplace) {
        if (key == null || value == null) {
            return this;
        }
        List<String> values = params.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value);
        return this;
    }

    public PostRequest params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public PostRequest params(String key, boolean value) {
        return params(key, String.valueOf(value));
    }

    /** Adds a file part; the body becomes multipart. */
    public PostRequest params(String key, File file) {
        if (key != null && file != null) {
            files.put(key, file);
        }
        return this;
    }

    public PostRequest headers(String key, String value) {
        if (key != null && value != null) {
            headers.header(key, value);
        }
        return this;
    }

    public PostRequest isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    /** Adds the values to the query string, the key repeated once per value. */
    public PostRequest addUrlParams(String key, List<String> values) {
        if (key != null && values != null) {
            List<String> list = urlParams.get(key);
            if (list == null) {
                list = new ArrayList<>();
                urlParams.put(key, list);
            }
            list.addAll(values);
        }
        return this;
    }

    public PostRequest cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public PostRequest cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /** Sends the request on OkHttp's threads; the callback hears of it on the main thread. */
    public void execute(final StringCallback callback) {
        final boolean cached = cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST && cacheKey != null;
        final Call call;
        try {
            call = OkGo.getClient().newCall(buildRequest(callback));
        } catch (final RuntimeException e) {
            // A malformed URL fails as a request would.
            OkGo.deliver(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, null, e);
                    callback.onAfter(null, e);
                }
            });
            return;
        }
        if (cached) {
            final String body = readCache();
            OkGo.deliver(new Runnable() {
                @Override
                public void run() {
                    if (body != null) {
                        callback.onCacheSuccess(body, call);
                    } else {
                        callback.onCacheError(call, new IOException("no cache for " + cacheKey));
                    }
                }
            });
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                OkGo.deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) {
                            return;
                        }
                        callback.onError(call, null, e);
                        callback.onAfter(null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                String text = null;
                IOException error = null;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    error = e;
                } finally {
                    response.close();
                }
                final String body = text;
                final Exception failure = error != null ? error
                        : response.isSuccessful() ? null : new IOException("HTTP " + response.code());
                if (failure == null && cached) {
                    writeCache(body);
                }
                OkGo.deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) {
                            return;
                        }
                        if (failure == null) {
                            callback.onSuccess(body, call, response);
                        } else {
                            callback.onError(call, response, failure);
                        }
                        callback.onAfter(body, failure);
                    }
                });
            }
        });
    }

    private Request buildRequest(StringCallback callback) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> e : urlParams.entrySet()) {
            for (String v : e.getValue()) {
                urlBuilder.addQueryParameter(e.getKey(), v);
            }
        }
        RequestBody body;
        if (multipart || !files.isEmpty()) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                for (String v : e.getValue()) {
                    mb.addFormDataPart(e.getKey(), v);
                }
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                mb.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), e.getValue()));
            }
            body = mb.build();
        } else {
            FormBody.Builder fb = new FormBody.Builder(UTF8);
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                for (String v : e.getValue()) {
                    fb.add(e.getKey(), v);
                }
            }
            body = fb.build();
        }
        return headers.url(urlBuilder.build()).tag(tag).post(new ProgressBody(body, callback)).build();
    }

    private File cacheFile() {
        File dir = OkGo.getCacheDir();
        return dir == null ? null : new File(dir, Integer.toHexString(cacheKey.hashCode()) + ".txt");
    }

    private String readCache() {
        File f = cacheFile();
        if (f == null) {
            return MEMORY_CACHE.get(cacheKey);
        }
        if (!f.isFile()) {
            return null;
        }
        try {
            return Okio.buffer(Okio.source(f)).readString(UTF8);
        } catch (IOException e) {
            return null;
        }
    }

    private void writeCache(String body) {
        File f = cacheFile();
        if (f == null) {
            MEMORY_CACHE.put(cacheKey, body);
            return;
        }
        f.getParentFile().mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(f))) {
            sink.writeString(body, UTF8);
        } catch (IOException ignored) {
            // The answer was delivered; it only is not kept for next time.
        }
    }

    /** Counts the bytes written and reports them on the main thread. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final StringCallback callback;

        ProgressBody(RequestBody delegate, StringCallback callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            final long start = System.currentTimeMillis();
            Sink counting = new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long current = written;
                    final long elapsed = Math.max(1, System.currentTimeMillis() - start);
                    OkGo.deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.upProgress(current, total, total > 0 ? current * 1f / total : 0f,
                                    current * 1000 / elapsed);
                        }
                    });
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
