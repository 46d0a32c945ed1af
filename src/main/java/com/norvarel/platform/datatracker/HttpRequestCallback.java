package com.norvarel.platform.datatracker;

/**
 * The answer of the collector to one upload.
 */
public interface HttpRequestCallback {

    void onSuccess(int statusCode, String response);

    void onFailed(String message, Throwable cause);

    void onCancel();
}
