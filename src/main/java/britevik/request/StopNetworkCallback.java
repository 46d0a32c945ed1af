/*
 * Uses the same code mapping as PlainResultCallback, 1 with the text or 2 with an empty string,
 * but first releases the NetworkManager singleton before reporting.
 */
package britevik.request;

import android.text.TextUtils;

import britevik.network.NetworkManager;

final class StopNetworkCallback implements ResponseCallback {
    private ResultCallback callback;

    StopNetworkCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public final void onResult(String result) {
        NetworkManager.getInstance().release();
        if (TextUtils.isEmpty(result)) {
            callback.onResult(2, "");
        } else {
            callback.onResult(1, result);
        }
    }
}
