/*
 * Stand-in for OkGo 2.x (com.lzy.okgo), which Maven Central does not serve: the callback that
 * receives an answer body as text. Every method is called on the main thread.
 */
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /** The server answered with a 2xx status; s is the body. */
    public abstract void onSuccess(String s, Call call, Response response);

    /** The request failed, or the server answered with a status outside 2xx (then response is set). */
    public void onError(Call call, Response response, Exception e) {
    }

    /** FIRST_CACHE_THEN_REQUEST: the body stored under the cache key. */
    public void onCacheSuccess(String s, Call call) {
    }

    /** FIRST_CACHE_THEN_REQUEST: nothing is stored under the cache key (or it can't be read). */
    public void onCacheError(Call call, Exception e) {
    }

    /** Bytes of the request body written so far; networkSpeed in bytes per second. */
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
