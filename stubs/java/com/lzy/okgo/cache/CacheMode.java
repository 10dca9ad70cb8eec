/*
 * Stand-in for OkGo 2.x (com.lzy.okgo), which Maven Central does not serve: the cache modes the app
 * asks for. Written from the app's calls; requests hand on to OkHttp 3.14.9.
 */
package com.lzy.okgo.cache;

/**
 * How a request uses the answer stored under its cache key. A request without a mode does not use
 * the cache.
 */
public enum CacheMode {
    /** Deliver the stored answer first (or a cache error when none is stored), then ask the server and store what it answers. */
    FIRST_CACHE_THEN_REQUEST
}
