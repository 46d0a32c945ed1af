/*
 * Stand-in for the ad network behind the native and banner pool (not rebuilt): no ad is fetched. A load for a
 * unit id answers on the next main-looper message, by the same rule as InterstitialAds: an empty unit id has
 * no fill and an offline device fails; any other id gets an ad, whose view shows its title and reports a
 * click when tapped.
 */
package standin.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class NativeAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Listener {
        void onLoaded(Ad ad);

        void onFailed(String message);

        void onClicked();
    }

    private NativeAds() {
    }

    public static void load(Context context, final String unitId, final Listener listener) {
        final String error = InterstitialAds.loadError(context, unitId);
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

    public static final class Ad {
        public final String title;
        private final Listener listener;

        Ad(String unitId, Listener listener) {
            this.title = "Ad " + unitId;
            this.listener = listener;
        }

        /** A banner-sized view of the ad; a tap on it is the ad's click. */
        public View createView(Context context) {
            TextView view = new TextView(context);
            view.setText(title);
            view.setTextColor(Color.BLACK);
            view.setBackgroundColor(Color.rgb(255, 214, 102));
            view.setGravity(Gravity.CENTER);
            view.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
            view.setOnClickListener(v -> listener.onClicked());
            return view;
        }
    }
}
