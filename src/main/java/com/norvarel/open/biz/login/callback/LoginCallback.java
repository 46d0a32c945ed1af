package com.norvarel.open.biz.login.callback;

/**
 * The answer of a LoginApi call; it arrives on the main thread after the call has returned.
 */
public interface LoginCallback<T> {

    void onSuccess(T result);

    void onFailed(Throwable throwable);

    void onCancel();
}
