/*
 * Turns the system's network-available event for NetworkManager.requestNetwork into one success
 * report. The manager's shared timeoutTimer field marks whether the request is still pending.
 */
package britevik.network;

import android.net.ConnectivityManager;
import android.net.Network;

final class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {
    private NetworkManager manager;
    private NetworkResultCallback callback;

    NetworkAvailableCallback(NetworkManager manager, NetworkResultCallback callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onAvailable(Network ntk) {
        super.onAvailable(ntk);
        try {
            // Reports only while the timer is still set. Clearing the field here keeps a later
            // onFinish from reporting failure, and once the field is null, any later onAvailable
            // call is ignored.
            if (null != manager.timeoutTimer) {
                manager.timeoutTimer.cancel();
                manager.timeoutTimer = null;
                if (null != callback) {
                    callback.onNetworkResult(true, ntk);
                }
            }
        } catch (Exception e) {
            // An exception while cancelling is reported as failure with no Network.
            if (null != callback) {
                callback.onNetworkResult(false, null);
            }
        }
    }
}
