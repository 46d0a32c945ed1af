/*
 * Receives network-change callbacks for the UpdateTask that creates it; both handlers have empty
 * bodies, so network changes do not affect the task.
 */
package com.norvarel.framework.update.update;

import com.norvarel.framework.core.network.NetworkChangeListener;
import com.norvarel.framework.core.network.NetworkType;

public class UpdateNetworkListener implements NetworkChangeListener {


    private UpdateTask updateTask;

    public UpdateNetworkListener(UpdateTask updateTask) {
        this.updateTask = updateTask;
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onNetworkChanged(NetworkType newNetworkType) {

    }
}
