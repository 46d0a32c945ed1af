/*
 * Gives NetworkManager.requestNetwork a three-second deadline, with one-second ticks that do
 * nothing. On expiry it reports failure only if the manager's timeoutTimer field is still set,
 * then clears the field so a late NetworkAvailableCallback stays silent.
 */
package britevik.network;

import android.os.CountDownTimer;

final class NetworkTimeoutTimer extends CountDownTimer {
    private NetworkManager manager;
    private NetworkResultCallback callback;


    public NetworkTimeoutTimer(NetworkManager manager, NetworkResultCallback callback) {
        super(3000, 1000);
        this.manager = manager;
        this.callback = callback;
    }


    @Override
    public final void onFinish() {
        if ((null != callback) && (null != manager.timeoutTimer)) {
            callback.onNetworkResult(false, null);
        }
        manager.timeoutTimer = null;
    }

    @Override
    public final void onTick(long millisUntilFinished) {

    }

}
