package com.norvarel.open.biz.login.callback;

/**
 * The callback type of the login calls of the login screen; the same three answers as LoginCallback.
 */
public interface LoginResultCallback<T> extends LoginCallback<T> {
}
