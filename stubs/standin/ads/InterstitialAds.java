/*
 * Stand-in for the ad network behind the interstitial pool (not rebuilt): no ad is fetched. A load for a unit
 * id answers on the next main-looper message: an empty unit id has no fill and an offline device fails; any
 * other id gets an ad. Showing it opens a full-screen dialog over the activity: tapping the ad reports a
 * click, the close button or back closes it. An ad shows once.
 */
package standin.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class InterstitialAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Listener {
        void onLoaded(Ad ad);

        void onFailed(String message);

        void onShown();

        void onClicked();

        void onClosed();
    }

    private InterstitialAds() {
    }

    public static void load(Context context, final String unitId, final Listener listener) {
        final String error = loadError(context, unitId);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onFailed(error);
                } else {
                    listener.onLoaded(new Ad(unitId, listener));
                }
            }
        });
    }

    static String loadError(Context context, String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return "no fill for an empty unit id";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? null : "network unavailable";
    }

    public static final class Ad {
        public final String unitId;
        private final Listener listener;
        private boolean shown;

        Ad(String unitId, Listener listener) {
            this.unitId = unitId;
            this.listener = listener;
        }

        public boolean isReady() {
            return !shown;
        }

        /** Opens the ad over the activity; false when it was shown already or the activity is gone. */
        public boolean show(Activity activity) {
            if (shown || activity == null || activity.isFinishing()) {
                return false;
            }
            shown = true;
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            FrameLayout root = new FrameLayout(activity);
            TextView body = new TextView(activity);
            body.setText("Ad " + unitId);
            body.setTextColor(Color.BLACK);
            body.setBackgroundColor(Color.rgb(255, 214, 102));
            body.setGravity(Gravity.CENTER);
            body.setOnClickListener(v -> listener.onClicked());
            root.addView(body, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            Button close = new Button(activity);
            close.setText("Close");
            close.setOnClickListener(v -> dialog.dismiss());
            root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            dialog.setContentView(root);
            dialog.setOnDismissListener(d -> listener.onClosed());
            dialog.show();
            listener.onShown();
            return true;
        }
    }
}
