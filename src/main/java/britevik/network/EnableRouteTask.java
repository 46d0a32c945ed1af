/*
 * Runs NetworkManager.enableMobileRoute off the caller's thread and passes its boolean outcome to
 * the callback, if there is one, with a null Network.
 */
package britevik.network;

import android.content.Context;

final class EnableRouteTask implements Runnable {
    private NetworkManager manager;
    private Context context;
    private String host;
    private NetworkResultCallback callback;

    EnableRouteTask(NetworkManager manager, Context context, String host, NetworkResultCallback callback) {
        this.manager = manager;
        this.context = context;
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean result = manager.enableMobileRoute(context, host);
        if (null != callback) {
            callback.onNetworkResult(result, null);
        }
    }
}
