package com.norvarel.framework.core.utils;

/**
 * The framework name of the app's toast.
 */
public class ToastUtil {

    public static void showToast(CharSequence msg) {
        app.toast.ToastUtil.show(msg);
    }
}
