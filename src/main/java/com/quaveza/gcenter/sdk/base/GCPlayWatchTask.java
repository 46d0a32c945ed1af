package com.quaveza.gcenter.sdk.base;

import android.os.Handler;
import android.os.Looper;

import com.quaveza.gcenter.sdk.interfaces.ICallBack;

/**
 * A timer on the main looper: after delay it runs the callback, then every taskInterval, totalTimes
 * times (-1 = forever). stop pauses it, start resumes it; forceExecTask runs it after the given
 * delay unless it ran less than freshInterval ago; destroy ends it.
 */
public class GCPlayWatchTask implements Runnable {
    public long delay;
    public long freshInterval;
    public long taskInterval;
    public int totalTimes = -1;

    private ICallBack<String> callback;
    private Handler handler;
    private int times;
    private long lastExec;
    private boolean destroyed;

    public void setCallback(ICallBack<String> callback) {
        this.callback = callback;
    }

    public boolean isHandlerAttached() {
        return handler != null;
    }

    public void attachToHandler() {
        handler = new Handler(Looper.getMainLooper());
        destroyed = false;
        handler.postDelayed(this, delay);
    }

    public void start() {
        if (handler != null && !destroyed) {
            handler.removeCallbacks(this);
            handler.postDelayed(this, lastExec == 0 ? delay : taskInterval);
        }
    }

    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

    public void forceExecTask(long delay) {
        if (handler != null && !destroyed && System.currentTimeMillis() - lastExec >= freshInterval) {
            handler.removeCallbacks(this);
            handler.postDelayed(this, delay);
        }
    }

    public void destroy() {
        destroyed = true;
        stop();
    }

    @Override
    public void run() {
        if (destroyed || (totalTimes >= 0 && times >= totalTimes)) {
            return;
        }
        times++;
        lastExec = System.currentTimeMillis();
        if (callback != null) {
            callback.onCallBack(0, null);
        }
        if (!destroyed && (totalTimes < 0 || times < totalTimes)) {
            handler.postDelayed(this, taskInterval);
        }
    }
}
