package com.norvarel.qu.open.share;

import org.json.JSONObject;

/**
 * The result of a share request, by share target.
 */
public interface QShareCallback {
    void shareResult(int type, int resultCode, JSONObject response);

    void shareError(int type, Exception exception);
}
