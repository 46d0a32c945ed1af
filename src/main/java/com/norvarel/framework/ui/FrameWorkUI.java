/*
 * Singleton created by the holder class's static initializer on the first getInstance call;
 * exposes a DialogStyle.
 */
package com.norvarel.framework.ui;

public class FrameWorkUI {
    private FrameWorkUI() {
    }

    public static FrameWorkUI getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static FrameWorkUI instance = new FrameWorkUI();
    }

    private DialogStyle dialogStyle;

    public DialogStyle getDialogStyle() {
        return dialogStyle;
    }
}
