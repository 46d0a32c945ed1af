/*
 * Runs one GET through the owning RequestManager's shared HttpClient on a pool thread and passes
 * the body, or null on failure, to the ResponseCallback.
 */
package britevik.request;

import android.net.Network;

import app.log2.ErrorLog;

final class GetTask implements Runnable {
    private String url;
    private Network network;
    private ResponseCallback callback;
    private RequestManager manager;

    GetTask(RequestManager manager, String url, Network network, ResponseCallback callback) {
        this.manager = manager;
        this.url = url;
        this.network = network;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String result;
        try {
            result = manager.client.doGet(url, network);
        } catch (Exception e) {
            // doGet catches its own errors and returns null, so this branch only sees anything
            // else thrown. The callback must be non-null, since it is called without a check.
            callback.onResult(null);
            ErrorLog.error("requestGet error!", e);
            return;
        }
        callback.onResult(result);
    }
}
