// Stand-in for OkGo 2.x (com.lzy.okgo), written for this app's callers only.
package com.lzy.okgo.cache;

/**
 * How a request uses the response cache.
 */
public enum CacheMode {
    /** Never reads or writes the cache. */
    NO_CACHE,
    /** Network first; each successful body is kept and served only when a later request fails. */
    REQUEST_FAILED_READ_CACHE
}
