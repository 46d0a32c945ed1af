/*
 * Callbacks for losing the network and for switching to another NetworkType.
 */
package com.norvarel.framework.core.network;

public interface NetworkChangeListener {
    void onDisconnected();

    void onNetworkChanged(NetworkType newNetworkType);
}
