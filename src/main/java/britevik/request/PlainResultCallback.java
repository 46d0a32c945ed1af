/*
 * Maps a string response to ResultCallback codes: null or empty becomes 2 with an empty string,
 * and anything else becomes 1 with the text. NetworkManager is left untouched.
 */
package britevik.request;

import android.text.TextUtils;

final class PlainResultCallback implements ResponseCallback {
    private ResultCallback callback;

    PlainResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public final void onResult(String result) {
        if (TextUtils.isEmpty(result)) {
            callback.onResult(2, "");
        } else {
            callback.onResult(1, result);
        }
    }
}
