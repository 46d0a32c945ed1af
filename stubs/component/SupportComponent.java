/*
 * Stand-in for the ad SDK's player-support component (not served): the ad SDK creates it through
 * Components, for the context it is made for, to play video ads.
 */
package component;

import android.content.Context;

public class SupportComponent {
    public static final String TAG = "SupportComponent";

    public SupportComponent(Context context) {
    }
}
