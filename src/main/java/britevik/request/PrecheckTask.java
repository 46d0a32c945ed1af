/*
 * Starts a precheck by asking the NetworkManager singleton for a cellular network for the precheck
 * URL. The fields are package-visible so PrecheckNetworkCallback can read the helper, context,
 * auth type and result callback when the network result arrives.
 */
package britevik.request;

import android.content.Context;

import britevik.network.NetworkManager;

final class PrecheckTask implements Runnable {
    final ResultCallback callback;
    final Context context;
    final RequestMonitor helper;
    final int authType;

    PrecheckTask(RequestMonitor helper, Context context, int authType, ResultCallback callback) {
        this.helper = helper;
        this.context = context;
        this.authType = authType;
        this.callback = callback;
    }

    @Override
    public final void run() {
        NetworkManager.getInstance().requestNetwork(context, "http://opencloud.wostore.cn/openapi/britevik/precheck/wp?", new PrecheckNetworkCallback(this));
    }
}
