package com.norvarel.framework.http.okhttp.callback;

import okhttp3.Call;

/**
 * Result of an OkHttpUtils request, on the main thread: the body as a String, or the error.
 */
public abstract class StringCallback {

    public abstract void onResponse(Object response, int id);

    public abstract void onError(Call call, Exception e, int id);
}
