package com.norvarel.framework.update.basic;

import java.io.File;

/**
 * What the download notification shows; the tag names the notification.
 */
public class NotificationConfig {
    public int iconId;
    public String fileName;
    public File file;
    public String tag;

    public int getNotificationId() {
        return tag == null ? 0 : tag.hashCode();
    }
}
