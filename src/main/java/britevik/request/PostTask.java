/*
 * Runs one POST through the owning RequestManager's shared HttpClient on a pool thread, passing
 * url, body and headers unchanged, and delivers the body or null to the ResponseCallback.
 */
package britevik.request;

import app.log2.ErrorLog;

import java.util.HashMap;

final class PostTask implements Runnable {
    private HashMap headers;
    private ResponseCallback callback;
    private String url;
    private String body;
    private RequestManager manager;

    PostTask(RequestManager manager, String url, String body, HashMap headers, ResponseCallback callback) {
        this.manager = manager;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String result;
        try {
            result = manager.client.doPost(url, body, headers);
        } catch (Exception e) {
            // Null is reported here just as for an HTTP error; the callback must be non-null.
            callback.onResult(null);
            ErrorLog.error("requestMessage error!", e);
            return;
        }
        callback.onResult(result);
    }
}
