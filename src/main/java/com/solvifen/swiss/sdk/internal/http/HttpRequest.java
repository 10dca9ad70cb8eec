/*
 * Performs one blocking HTTP call with OkHttp and reports the result to an AuthCallback. It is a
 * Runnable so that an executor, such as the http TaskExecutor, can run it off the caller's thread.
 */
package com.solvifen.swiss.sdk.internal.http;

import com.solvifen.swiss.sdk.AuthCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request to the SDK's auth server: a form POST (post true) or a GET with the params in the
 * query. A 2xx answer goes to onSuccess(code, body), any other answer or a network error to
 * onFailure, so the caller's check always settles.
 */
public class HttpRequest implements Runnable {

    /**
     * One client is shared by every request, so all requests reuse its connection pool and
     * threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final Map<String, String> params;
    private final AuthCallback callback;
    private final boolean post;

    /**
     * params must not be null; its entries are read only when run executes.
     */
    public HttpRequest(String url, Map<String, String> params, AuthCallback callback, boolean post) {
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.post = post;
    }

    @Override
    public void run() {
        Request request;
        // Building the request throws IllegalArgumentException for a malformed URL, and that case
        // is reported with code "-1", the same as a network error.
        try {
            if (post) {
                FormBody.Builder body = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    body.add(e.getKey(), e.getValue());
                }
                request = new Request.Builder().url(url).post(body.build()).build();
            } else {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    query.addQueryParameter(e.getKey(), e.getValue());
                }
                request = new Request.Builder().url(query.build()).build();
            }
        } catch (IllegalArgumentException e) {
            callback.onFailure("-1", e.getMessage());
            return;
        }
        // try-with-resources closes the response so its connection goes back to the pool. The body
        // is read fully before the callback, so the callback gets a String, which is empty when
        // there is no body.
        try (Response response = CLIENT.newCall(request).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            // isSuccessful means a code from 200 to 299. For example, a 404 goes to
            // onFailure("404", body) with the server's error text.
            if (response.isSuccessful()) {
                callback.onSuccess(String.valueOf(response.code()), body);
            } else {
                callback.onFailure(String.valueOf(response.code()), body);
            }
        } catch (IOException e) {
            // Timeouts and dropped connections land here, and "-1" marks a failure that has no
            // HTTP status.
            callback.onFailure("-1", e.getMessage());
        }
    }
}
