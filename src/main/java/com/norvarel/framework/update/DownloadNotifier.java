/*
 * Turns download events into listener callbacks and a system notification for the download of one
 * file. handleProgress clamps the byte count, reports every event to the listener and refreshes
 * the notification only after a time gap. The completion and error handlers report to the listener
 * and then move the notification to a final status. The public listener, context and file fields
 * must be assigned before any event arrives, because every path reads them without a null check.
 */
package com.norvarel.framework.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.norvarel.framework.http.download.Status;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.update.basic.NotificationBuilder;
import com.norvarel.framework.update.basic.NotificationConfig;

import app.update.UpdateListener;

import java.io.File;

public class DownloadNotifier {

    /**
     * Receives every progress event, the success path with the file's absolute path, and the error
     * path with both extra flags false.
     */
    public UpdateListener listener;
    public Context context;

    /**
     * One config object is reused and overwritten on each notification update, so its id and tag
     * always come from the current file name.
     */
    private NotificationConfig notificationConfig = new NotificationConfig();
    public File file;
    private NotificationManager notificationManager;
    private Notification notification;

    private long lastProgressTime;
    private int progressIntervalSeconds;      //刷新通知栏UI的频率


    /**
     * Synchronized, so concurrent progress events cannot interleave the read and write of
     * lastProgressTime.
     */
    synchronized final void handleProgress(ProgressUpdateEvent progress) {
        long bytes;
        long total;

        // Clamps overshoot so the listener never sees more than 100%, e.g. bytes 1200 of total
        // 1000 is reported as 1000 of 1000.
        if (progress.bytes > progress.total) {
            bytes = progress.total;
        } else {
            bytes = progress.bytes;
        }
        total = progress.total;

        listener.onProgress(new ProgressUpdateEvent(bytes, total));
        //按progressIntervalSeconds限制通知栏UI的更新频率
        if (SystemClock.elapsedRealtime() - lastProgressTime > progressIntervalSeconds * 1000) {
            updateNotification(context, new ProgressUpdateEvent(Status.RUNNING, bytes, total));
            lastProgressTime = SystemClock.elapsedRealtime();
        }
    }

    final void onDownloadComplete() {
        listener.onSuccess(file.getAbsolutePath());
        notifyStatus(context, Status.COMPLETED);
    }

    final void onDownloadError(Throwable throwable) {
        listener.onError(throwable, false, false);
        notifyStatus(context, Status.CANCELLED);
    }

    private void notifyStatus(Context context, Status status) {
        updateNotification(context, new ProgressUpdateEvent(status));
    }

    private void updateNotification(Context context, ProgressUpdateEvent progress) {
        notificationConfig.iconId = R.drawable.fake_ic_launcher;
        notificationConfig.fileName = file.getName();
        notificationConfig.file = file;
        notificationConfig.tag = file.getName();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new NotificationBuilder().build(context, notificationConfig, progress);
        // A null result from the builder skips the notify or cancel entirely.
        if (null == notification) {
            return;
        }

        // COMPLETED removes the notification, while CANCELLED and RUNNING post it under the same
        // id, so an error leaves a visible entry.
        if (progress.status == Status.COMPLETED) {
            notificationManager.cancel(notificationConfig.getNotificationId());
        } else {
            notificationManager.notify(notificationConfig.getNotificationId(), notification);
        }
    }
}
