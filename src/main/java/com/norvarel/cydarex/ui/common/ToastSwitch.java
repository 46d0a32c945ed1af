/*
 * Static switch, false at start, that gates MsgUtils' toast hooking and window type.
 */
package com.norvarel.cydarex.ui.common;

public class ToastSwitch {

    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
