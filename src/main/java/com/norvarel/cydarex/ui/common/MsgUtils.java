/*
 * Shows custom-layout toasts. showToast inflates a layout holding the message, plus a warning icon
 * for ERROR, cancels the previous toast, and hands the view to showView, which builds a Toast
 * inside a Runnable passed to ThreadUtil.runOnUiThread. When notifications are enabled, showCompat
 * shows the system toast. Otherwise it wraps the toast in CustomToast, which either calls the
 * toast's internal TN show and hide methods through reflection or adds the view to the
 * WindowManager itself. CustomToasts go through one static queue drained on a Handler: the head is
 * shown, hidden after its duration, and the queue is checked again after the same delay.
 */
package com.norvarel.cydarex.ui.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.log.Logger;

import com.norvarel.framework.core.utils.DialogListeners;
import com.norvarel.framework.core.utils.NotificationUtils;
import com.norvarel.framework.core.utils.ReflectUtils;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.cydarex.ui.R;

import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class MsgUtils {

    /**
     * The last toast built by showView, cancelled at the next showToast so toasts replace each
     * other rather than stack.
     */
    private static Toast currentToast;

    /**
     * 默认全局统一样式toast
     *
     * @param context
     * @param message toast提示语
     */
    public static void showToast(Context context, String message, Type type) {
        // Default placement is bottom centre, raised by 74 dp converted to pixels.
        showToast(context, message, type, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ScreenUtil.dp2px(context, 74.0F));
    }

    public static void showToast(Context context, String message, Type type, int gravity, int xOffset, int yOffset) {
        // A null context only logs a warning; nothing is shown.
        if (context == null) {
            Logger.w("context is null");
            return;
        }
        View toastLayout = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
        ImageView icon = toastLayout.findViewById(R.id.vtoast_img);
        // The icon starts hidden and only ERROR makes it visible, so SUCCESS and WARNING show text
        // alone.
        icon.setVisibility(View.GONE);
        TextView content = toastLayout.findViewById(R.id.vtoast_content);
        content.setGravity(Gravity.CENTER);
        content.setText(message);
        switch (type) {
            case SUCCESS:
                break;
            case WARNING:
                break;
            case ERROR:
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(com.norvarel.cydarex.ui.R.mipmap.icon_toast_warning);
                break;
        }
        // Only the toast from an earlier showView run can be cancelled here, because showView
        // assigns currentToast later, inside its posted Runnable.
        if (currentToast != null) {
            currentToast.cancel();
        }
        showView(context, toastLayout, Toast.LENGTH_SHORT, gravity, xOffset, yOffset);
    }

    public static void showView(final Context context, final View view, final int length, final int gravity, final int xOffset, final int yOffset) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view can have only one parent, so one still attached elsewhere is detached
                // before setView hands it on.
                if (view != null && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                Toast toast = new Toast(context);
                currentToast = toast;
                toast.setGravity(gravity, xOffset, yOffset);
                toast.setDuration(length);
                toast.setView(view);
                // Failures while showing are printed and logged rather than thrown out of the
                // Runnable.
                try {
                    showCompat(context, toast);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("qk", "toast..." + e);
                }
            }
        });
    }

    private static void showCompat(Context context, Toast toast) {
        // With notifications on, the system toast is used, hooked first only when ToastSwitch is
        // on and the API level is at most 25.
        if (NotificationUtils.isNotificationEnabled(context)) {
            if (ToastSwitch.isEnabled()) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    ToastHook.hook(toast);
                }
            }
            toast.show();
        } else {
            // With notifications off, the toast's gravity and view are copied into a CustomToast,
            // which shows it through its own queue.
            CustomToast customToast = new CustomToast(toast);
            customToast.mGravity = toast.getGravity();
            customToast.mView = toast.getView();
            customToast.show();
        }
    }

    public enum Type {
        SUCCESS,
        WARNING,
        ERROR
    }

    private static class CustomToast {

        WindowManager windowManager;
        int mGravity;
        View mView;
        /**
         * Margins and offsets are read from the toast's TN by reflection in the constructor and
         * stay 0 when that fails.
         */
        float horizontalMargin;
        float verticalMargin;
        int offsetX;
        int offsetY;

        /**
         * Shared by all CustomToasts; runningCount is 0 when no showNext chain is posted and 1
         * while one is running.
         */
        private static LinkedBlockingQueue<CustomToast> pending = new LinkedBlockingQueue<>();
        private static AtomicInteger runningCount = new AtomicInteger(0);
        private static final Runnable showNext = new Runnable() {
            @Override
            public void run() {
                showNextInQueue();
            }
        };
        /**
         * Handler() binds to the looper of the thread that first initialises CustomToast, which
         * here is the thread running showView's Runnable.
         */
        final static Handler mHandler = new Handler();

        /**
         * Each toast stays up for this long, and the queue is checked again after the same
         * interval.
         */
        private long durationMs = 3000;

        private final Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                // Without TN or its show method, the view is added to the window directly;
                // showMethod is cleared after one call, so a later run falls back to handleShow.
                if (tn == null || showMethod == null) {
                    handleShow();
                } else {
                    try {
                        showMethod.invoke(tn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showMethod = null;
                }
            }
        };
        private final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                // Hides through TN when possible, then clears TN and leaves the queue only if this
                // toast is still the head, as handleHide also does.
                if (tn == null || hideMethod == null) {
                    handleHide();
                } else {
                    try {
                        hideMethod.invoke(tn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tn = null;
                    hideMethod = null;
                    if (pending.peek() == CustomToast.this) {
                        pending.poll();
                    }
                }
            }
        };

        private Object tn;
        private Method showMethod, hideMethod;
        private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        CustomToast(Toast toast) {
            // A null toast skips all reflection, leaving tn, the show and hide methods, offsets
            // and margins unset, so showing goes through handleShow.
            if (toast != null) {
                if (ToastSwitch.isEnabled()) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                        ToastHook.hook(toast);
                    }
                }
                // The system toast is shown here as well, before its TN is read.
                toast.show();

                try {
                    // A reflection failure part way leaves later fields at their defaults; for
                    // example, a found TN whose margin cast fails keeps showMethod null and shows
                    // through handleShow.
                    tn = ReflectUtils.getFieldValue(toast, "mTN");
                    if (tn != null) {
                        horizontalMargin = (float) ReflectUtils.getFieldValue(tn, "mHorizontalMargin");
                        verticalMargin = (float) ReflectUtils.getFieldValue(tn, "mVerticalMargin");
                        offsetX = (int) ReflectUtils.getFieldValue(tn, "mX");
                        offsetY = (int) ReflectUtils.getFieldValue(tn, "mY");
                    }
                    // The show and hide methods are looked up only when
                    // DialogListeners.canInvokeTn() allows it.
                    if (tn != null && DialogListeners.canInvokeTn()) {
                        showMethod = tn.getClass().getMethod("show");
                        hideMethod = tn.getClass().getMethod("hide");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Wrap-content, translucent, unfocusable and untouchable, so the window never takes
            // input, and it keeps the screen on while it is shown.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.windowAnimations = R.style.CusToastAnim;
            // With the switch on, API levels above 24 use TYPE_PHONE and those at or below use
            // TYPE_TOAST; with it off, TYPE_PHONE is always used.
            if (ToastSwitch.isEnabled()) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            layoutParams.setTitle("Toast");
            layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }

        public void show() {
            // The first show with runningCount 0 raises it to 1 and posts showNext; later calls
            // made while the chain runs only join the queue.
            pending.offer(this);
            if (runningCount.get() == 0) {
                runningCount.incrementAndGet();
                mHandler.post(showNext);
            }
        }

        /**
         * The queue is peeked, never polled: the head leaves only when it is hidden. An empty queue
         * ends the chain and drops runningCount back to 0.
         */
        private static void showNextInQueue() {
            // Example: head A with 3000 ms is shown now, and hideRunnable and showNext are both
            // due at 3000 ms. The hide was posted first, so it removes A before showNext peeks and
            // finds the next toast B.
            CustomToast nextToast = pending.peek();
            if (nextToast == null) {
                // An empty queue ends the chain, so the next show() starts a new one.
                runningCount.decrementAndGet();
            } else {
                mHandler.post(nextToast.showRunnable);
                mHandler.postDelayed(nextToast.hideRunnable, nextToast.durationMs);
                mHandler.postDelayed(showNext, nextToast.durationMs);
            }
        }

        void handleShow() {
            Logger.v("HANDLE SHOW: " + this + " mView=" + mView);
            if (mView != null) {
                try {
                    // Set the window's gravity
                    Context toastContext = mView.getContext().getApplicationContext();
                    String packageName = mView.getContext().getPackageName();
                    // Prefers the application context for the WindowManager and falls back to the
                    // view's own context.
                    windowManager = (WindowManager) (toastContext == null ? mView.getContext() : toastContext).getSystemService(Context.WINDOW_SERVICE);
                    Resources resources = mView.getContext().getResources();
                    Configuration config = resources.getConfiguration();
                    // On API 17 and above, relative START or END gravity is resolved to LEFT or
                    // RIGHT for the layout direction; older levels always use bottom centre.
                    int gravity = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? Gravity.getAbsoluteGravity(mGravity, config.getLayoutDirection()) : Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    layoutParams.gravity = gravity;
                    // FILL gravity on an axis gets weight 1 so the window stretches along that
                    // axis.
                    if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                        layoutParams.horizontalWeight = 1.0f;
                    }
                    if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                        layoutParams.verticalWeight = 1.0f;
                    }
                    layoutParams.x = offsetX;
                    layoutParams.y = offsetY;
                    layoutParams.verticalMargin = verticalMargin;
                    layoutParams.horizontalMargin = horizontalMargin;
                    layoutParams.packageName = packageName;
                    // A view still attached is removed before being added again, since addView
                    // rejects a view that already has a parent.
                    if (mView.getParent() != null) {
                        Logger.v("REMOVE! " + mView + " in " + this);
                        windowManager.removeView(mView);
                    }
                    Logger.v("ADD! " + mView + " in " + this);
                    windowManager.addView(mView, layoutParams);
                } catch (Exception e) {
                    // Any failure while adding is logged, not thrown.
                    Logger.e("UQ001\n" + e.getMessage());
                }
            }
        }

        void handleHide() {
            // Leaves the queue only when it is the head, so hiding another toast keeps the queue
            // order.
            if (pending.peek() == this) {
                pending.poll();
            }
            Logger.v("HANDLE HIDE: " + this + " mView=" + mView);
            if (mView != null) {
                if (mView.getParent() != null) {
                    Logger.v("REMOVE! " + mView + " in " + this);
                    // Uses the windowManager stored by handleShow; mView is then cleared, so a
                    // second hide does nothing.
                    windowManager.removeView(mView);
                }
                mView = null;
            }
        }
    }

}
