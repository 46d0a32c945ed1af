/*
 * init creates the low-importance download channel once, on Android O and later; older versions
 * have no channels.
 */
package com.norvarel.framework.update.basic;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Sets up what the update download needs: its notification channel (Android O and later).
 */
public class UpdateInitializer {
    public static final String CHANNEL_ID = "upgrade_download";

    public static void init(Context context) {
        // Below O, NotificationCompat ignores the channel id it is given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating the channel only when it is absent makes init cheap to call before every
            // notification.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Upgrade", NotificationManager.IMPORTANCE_LOW));
            }
        }
    }
}
