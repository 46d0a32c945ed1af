/*
 * Stand-in (not the product's) for the ad network's reward-video service behind
 * GCenterSDK.showRewardVideoAd: no video is fetched or played. A request for a placement loads,
 * shows, completes and closes, one step per main-looper message; an empty placement has no fill and
 * fails to load, and a finished activity gets a play error.
 */
package standin.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quaveza.gcenter.sdk.interfaces.IAdRewardVideoCallBack;

public final class RewardVideoAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private RewardVideoAds() {
    }

    public static void play(final Activity activity, String placement, final IAdRewardVideoCallBack callBack) {
        callBack.onAdLoadStart();
        if (placement == null || placement.isEmpty()) {
            MAIN.post(() -> callBack.onAdLoadFailure("no fill for an empty placement"));
            return;
        }
        MAIN.post(() -> {
            callBack.onAdLoadSuccess();
            MAIN.post(() -> {
                if (activity == null || activity.isFinishing()) {
                    callBack.onAdError("the activity is gone");
                    return;
                }
                callBack.onAdShow();
                MAIN.post(() -> {
                    callBack.onAdComplete();
                    MAIN.post(callBack::onAdClose);
                });
            });
        });
    }
}
