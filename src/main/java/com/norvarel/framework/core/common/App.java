/*
 * Application subclass that exposes the running app and process details through static helpers.
 * attachBaseContext records the start time, creates a main-looper Handler and stores the instance,
 * so getApplication returns it from then on. Before that, getApplication falls back to a context
 * given to setApplicationContext or found by ApplicationLocator. The process name is cached in a
 * static field once a lookup succeeds, trying the /proc cmdline file before ActivityManager. A
 * static debug flag is held here too.
 */
package com.norvarel.framework.core.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class App extends Application {

    /**
     * Set in attachBaseContext; once set, getApplication returns it ahead of applicationContext.
     */
    private static App instance;
    public static boolean debug = false;
    private static Application applicationContext;
    private Handler uiHandler;
    /**
     * Elapsed-realtime milliseconds at attachBaseContext and -1 before it; this clock is
     * unaffected by wall-clock changes, so differences from it measure startup duration.
     */
    public long startTime = -1;
    private static String processName;

    @Override
    public void attachBaseContext(Context base) {
        startTime = SystemClock.elapsedRealtime();
        // Built on the main looper, so anything posted to it runs on the UI thread.
        uiHandler = new Handler(Looper.getMainLooper());
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    public static Application getApplication() {
        if (instance == null) {
            if (applicationContext == null) {
                // The lookup result is kept, so ApplicationLocator is consulted again only while
                // it keeps returning null.
                applicationContext = ApplicationLocator.findApplication();
            }
            return applicationContext;
        } else {
            return instance;
        }
    }

    public static Context getContext() {
        return getApplication();
    }

    public static void setApplicationContext(Application application) {
        applicationContext = application;
    }

    public static String getProcessName(Context context) {

        // Returns the cached name from an earlier call; an empty or null result is not reused, so
        // the next call looks the name up again.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        // The /proc read needs no Context and is tried first, with ActivityManager as the
        // fallback.
        processName = readProcessNameFromProc();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = getProcessNameFromActivityManager(context);
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        // Both lookups failing gives an empty string rather than null.
        return "";
    }


    public static String getProcessNameFromActivityManager(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Scans the running processes for this process's pid and returns null when none matches.
        List<ActivityManager.RunningAppProcessInfo> pids = activityManager
                .getRunningAppProcesses();
        int myPid = android.os.Process.myPid();
        for (int i = 0; i < pids.size(); i++) {
            ActivityManager.RunningAppProcessInfo info = pids.get(i);
            if (myPid == info.pid) {
                return info.processName;
            }
        }
        return null;
    }


    private static String readProcessNameFromProc() {
        BufferedReader reader = null;
        try {
            // cmdline holds the command line with NUL-separated arguments and no newline, so
            // readLine returns it whole.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                // trim removes every char up to U+0020, so trailing NUL characters are stripped
                // along with spaces.
                line = line.trim();
            }
            return line;
        } catch (Exception e) {
            // Any failure, including a missing file, falls through to return null, so
            // getProcessName moves on to ActivityManager.
            e.printStackTrace();
        } finally {
            // Closes the reader on both the success and failure paths.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Sets a static flag; it stays false until setDebug is called, and the field is public.
     */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
