package app.auth;

import android.os.CountDownTimer;

/**
 * 请求超时计时器
 */
final class RequestTimeoutTimer extends CountDownTimer {
    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()} is called.
     */
    public RequestTimeoutTimer(int millisInFuture) {
        super(millisInFuture, 1 * 1000);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    /**
     * 超时回调
     */
    @Override
    public final void onFinish() {
        SdkCallbackHolder.getInstance().sendError("请求sdk超时");
    }
}
