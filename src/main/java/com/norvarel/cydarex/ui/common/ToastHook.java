/*
 * Reaches into a Toast by reflection and replaces the Handler held in its mTN object's mHandler
 * field with a SafeHandler. The wrapper runs on the same Looper, hands each message to the
 * original handler, and catches any RuntimeException raised while a message is dispatched. Only
 * messages sent to the handler after the swap go through the wrapper.
 */
package com.norvarel.cydarex.ui.common;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norvarel.framework.core.utils.ReflectUtils;

import java.lang.reflect.Field;

/**
 * On API 25 and below a toast whose window token went away throws BadTokenException from its
 * TN handler; the hook wraps that handler so the exception is swallowed.
 */
public class ToastHook {

    public static void hook(Toast toast) {
        try {
            Object tn = ReflectUtils.getFieldValue(toast, "mTN");
            if (tn == null) {
                return;
            }
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Object handler = handlerField.get(tn);
            // The SafeHandler check means calling hook twice on one toast does not wrap the
            // wrapper.
            if (handler instanceof Handler && !(handler instanceof SafeHandler)) {
                handlerField.set(tn, new SafeHandler((Handler) handler));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class SafeHandler extends Handler {
        private final Handler impl;

        SafeHandler(Handler impl) {
            // Using the wrapped handler's looper keeps messages on the same thread as before.
            super(impl.getLooper());
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage runs the message's callback if it has one, otherwise
                // handleMessage, which forwards to impl.
                super.dispatchMessage(msg);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            impl.handleMessage(msg);
        }
    }
}
