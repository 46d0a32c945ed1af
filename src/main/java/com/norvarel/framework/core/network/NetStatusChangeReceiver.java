/*
 * Keeps a process-wide CopyOnWriteArrayList of listeners, which can be changed while another
 * thread is iterating over it.
 */
package com.norvarel.framework.core.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listeners of network changes.
 */
public class NetStatusChangeReceiver {
    private static final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Removing a listener that is not in the list does nothing.
     */
    public static void removeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }
}
