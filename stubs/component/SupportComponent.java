/*
 * Stand-in for the ad SDK's player-support component (not served): the ad SDK creates it through
 * Components to play video ads; it keeps the context it is made for.
 */
package component;

import android.content.Context;

public class SupportComponent {
    public static final String TAG = "SupportComponent";
    private final Context context;

    public SupportComponent(Context context) {
        this.context = context;
    }
}
