package britevik.network;

import android.net.Network;

public interface NetworkResultCallback {
    /**
     * Result
     *
     * @param success Success or not
     * @param ntk Network
     */
    void onNetworkResult(boolean success, Network ntk);
}
