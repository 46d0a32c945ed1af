/*
 * Builds one notification per progress event: a running download is ongoing and shows a percent
 * bar, while any other status gives a dismissable notification with just the title.
 */
package com.norvarel.framework.update.basic;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.norvarel.framework.http.download.Status;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

/**
 * Builds the download notification: the file name and its progress while running.
 */
public class NotificationBuilder {

    public Notification build(Context context, NotificationConfig config, ProgressUpdateEvent progress) {
        if (context == null || config == null || progress == null) {
            return null;
        }
        // Makes sure the channel exists before the builder names it.
        UpdateInitializer.init(context);
        // E.g. 512 of 2048 bytes gives 25; an unknown total (0 or less) gives 0 and an
        // indeterminate bar.
        int percent = progress.total > 0 ? (int) (progress.bytes * 100 / progress.total) : 0;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, UpdateInitializer.CHANNEL_ID)
                .setSmallIcon(config.iconId)
                .setContentTitle(config.fileName)
                .setOnlyAlertOnce(true)
                .setOngoing(progress.status == Status.RUNNING)
                .setAutoCancel(progress.status != Status.RUNNING);
        if (progress.status == Status.RUNNING) {
            builder.setProgress(100, percent, progress.total <= 0).setContentText(percent + "%");
        }
        return builder.build();
    }
}
