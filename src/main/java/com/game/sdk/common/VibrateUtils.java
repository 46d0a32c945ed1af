/*
 * Vibrates the device for a given time through the system vibrator service, or cancels a running
 * vibration.
 */
package com.game.sdk.common;

import android.app.Activity;
import android.app.Service;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrateUtils {
    public static void vibrate(Activity activity, long milliseconds,int tac) {
        try {
            Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and up, tac is used as the one-shot amplitude. An amplitude outside 1
                // to 255 that is not the default constant, or a duration that is not positive,
                // makes this throw, and the catch drops it so nothing vibrates.
                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(milliseconds, tac);
                if (vib != null)
                    vib.vibrate(vibrationEffect);
            } else {
                if (vib != null)
                    vib.vibrate(milliseconds);
            }
        } catch (Exception e) {
        }
    }

    public static void virateCancel(Activity activity) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        if (vib != null)
            vib.cancel();
    }
}
