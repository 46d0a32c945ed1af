package com.norvarel.framework.core.common;

import android.app.Application;

/**
 * Finds the running Application when no App instance was created: asks the process's
 * ActivityThread for it.
 */
final class ApplicationLocator {
    private ApplicationLocator() {
    }

    static Application findApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Application) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
