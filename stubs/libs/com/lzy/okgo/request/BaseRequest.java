// Stand-in for OkGo 2.x (com.lzy.okgo), written for this app's callers only.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request being built: URL, form params and cache mode; execute() sends it with OkHttp.
 * 404, 5xx and IO errors fail; every other status succeeds.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {
    /** Bodies kept for REQUEST_FAILED_READ_CACHE, keyed by URL + params; in memory only. */
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected CacheMode cacheMode;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R params(HttpParams p) {
        params.urlParamsMap.putAll(p.urlParamsMap);
        return (R) this;
    }

    public R cacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return (R) this;
    }

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        FormBody.Builder form = new FormBody.Builder(Charset.forName("UTF-8"));
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        final boolean useCache = cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE;
        final String cacheKey = url + "?" + params;
        final Handler main = new Handler(Looper.getMainLooper());
        OkGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    fail(call, response, new IllegalStateException("服务器数据异常 " + code));
                    return;
                }
                final T data;
                try {
                    data = callback.convertSuccess(response);
                } catch (Exception e) {
                    fail(call, response, e);
                    return;
                } finally {
                    response.close();
                }
                if (useCache && data != null) {
                    // Unlike OkGo, which keeps its cache in an SQLite database, this stub keeps
                    // the cache in this process's memory, so it is lost when the process ends.
                    CACHE.put(cacheKey, data);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data, call, response);
                        callback.onAfter(data, null);
                    }
                });
            }

            private void fail(final Call call, final Response response, final Exception e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, response, e);
                        T cached = useCache ? (T) CACHE.get(cacheKey) : null;
                        if (cached != null) {
                            callback.onCacheSuccess(cached, call);
                            callback.onAfter(cached, null);
                        } else {
                            callback.onAfter(null, e);
                        }
                    }
                });
            }
        });
    }
}
