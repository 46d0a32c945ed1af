/*
 * Continues a precheck once NetworkManager reports. On success it hands the Network, which is null
 * on the legacy route path, to the RequestMonitor's requestWithNetwork along with the endpoint
 * returned by HostSettings.resolve. On failure it reports code 2 with a fixed message and releases
 * the network manager.
 */
package britevik.request;

import android.net.Network;

import app.config.HostSettings;
import britevik.network.NetworkManager;
import britevik.network.NetworkResultCallback;

final class PrecheckNetworkCallback implements NetworkResultCallback {
    private PrecheckTask precheckTask;

    PrecheckNetworkCallback(PrecheckTask precheckTask) {
        this.precheckTask = precheckTask;
    }

    @Override
    public final void onNetworkResult(boolean result, Network ntk) {
        if (result) {
            precheckTask.helper.requestWithNetwork(precheckTask.context, precheckTask.authType, HostSettings.resolve("http://opencloud.wostore.cn/openapi/britevik/precheck/wp?"), ntk, precheckTask.callback);
        } else {
            precheckTask.callback.onResult(2, "获取鉴权信息失败");
            NetworkManager.getInstance().release();
        }
    }
}
