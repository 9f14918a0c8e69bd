// Stand-in for OkGo 2.x (com.lzy.okgo), written for this app's callers only.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Request callback. onBefore runs on the calling thread inside execute(); the others run on the
 * main Looper.
 */
public abstract class AbsCallback<T> {

    /** Turns a successful response into the result. Runs on OkHttp's thread. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onBefore(BaseRequest request) {
    }

    /** A cached result, served after the network request failed. */
    public void onCacheSuccess(T t, Call call) {
    }

    /** response is null for an IO error. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Last call of every request: t is the result (or null), e the failure (or null). */
    public void onAfter(T t, Exception e) {
    }
}
