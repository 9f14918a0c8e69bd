// Stand-in for OkGo 2.x (com.lzy.okgo), written for this app's callers only.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

/**
 * Entry point: builds requests that run on one shared OkHttp client. Needs no init.
 */
public class OkGo {
    private static OkHttpClient client;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static <T> PostRequest post(String url) {
        return new PostRequest(url);
    }
}
