/*
 * A one-method callback carrying a result code and typed data.
 */
package com.quaveza.gcenter.sdk.interfaces;

public interface ICallBack<T> {
    void onCallBack(int code, T data);
}
