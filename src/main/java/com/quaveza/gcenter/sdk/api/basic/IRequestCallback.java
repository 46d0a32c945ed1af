/*
 * Receives a request's outcome: a result, a failure, or a cancellation.
 */
package com.quaveza.gcenter.sdk.api.basic;

public interface IRequestCallback<T> {
    void onSuccess(T t);

    void onFailed(BasicApiException e);

    void onCancel();
}
