package com.norvarel.open.biz.login.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.norvarel.framework.core.utils.PreferenceUtil;

/**
 * Counts down the wait before another SMS code may be asked for, on the get-code TextView. With
 * persist the start time is kept under prefKey, where CooldownChecker reads it back.
 */
public class CaptchaCountDown {

    /** Told when the wait is over; the callers override one name or the other. */
    public interface CountDownListener {
        default void onCountDownFinished() {
        }

        default void stopSmsListening() {
        }
    }

    private final Context context;
    private final TextView textView;
    private final String prefKey;
    private final CountDownListener listener;
    private CountDownTimer timer;

    public CaptchaCountDown(Context context, TextView textView, String prefKey, CountDownListener listener) {
        this.context = context;
        this.textView = textView;
        this.prefKey = prefKey;
        this.listener = listener;
    }

    public void start(long millis, boolean persist) {
        cancel();
        if (persist) {
            PreferenceUtil.putValue(context, prefKey, Long.valueOf(System.currentTimeMillis()));
        }
        textView.setEnabled(false);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                textView.setText((left + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                textView.setEnabled(true);
                textView.setText("重新获取");
                if (listener != null) {
                    listener.onCountDownFinished();
                    listener.stopSmsListening();
                }
            }
        }.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
