/*
 * Static helpers the game calls for version, locale, device, network, root and identifier facts,
 * and for actions such as copying, sharing, toasting, mailing and opening pages or store listings.
 * Every helper that uses activity() reads GameLib.MAIN_ACTIVITY at call time, so GameLib.init must
 * have run first. Intents that may find no handler go through start, which turns a missing handler
 * into a toast of the intent's URI.
 */
package com.game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.game.sdk.GameLib;
import com.game.sdk.common.Tools;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.ChannelUtils;
import com.norvarel.framework.core.utils.DeviceUtil;

import java.io.File;
import java.security.MessageDigest;
import java.util.Locale;

import identifier.IdentifierStore;

/**
 * Device and app facts, and the actions the game asks for, on the game's main activity
 * (GameLib.MAIN_ACTIVITY). Actions that show something run on its UI thread.
 */
public class GameTools {

    /**
     * GameLib.init sets this; it is null before that, and callers here dereference it without a
     * check.
     */
    private static Activity activity() {
        return GameLib.MAIN_ACTIVITY;
    }

    public static int ver_code() {
        return AppUtil.getVersionCode();
    }

    public static String ver() {
        return AppUtil.getVersionName();
    }

    /**
     * Only the language part of the locale, e.g. "en" for an English/US locale, without the
     * country.
     */
    public static String lang() {
        return Locale.getDefault().getLanguage();
    }

    public static String dev_fac() {
        return Build.MANUFACTURER;
    }

    public static String channel() {
        return ChannelUtils.getChannel(activity());
    }

    public static int sdk_int() {
        return Build.VERSION.SDK_INT;
    }

    public static String dev_model() {
        return DeviceUtil.getModel();
    }

    public static String os_ver() {
        return DeviceUtil.getOsVersion();
    }

    public static String network() {
        return Tools.getNetString(activity());
    }

    /** True when an su binary is on the usual paths or the system is built with test keys. */
    public static boolean isRoot() {
        // Checked in order; the first path that exists returns true without looking at the rest.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        // Reached only when no su path exists; the null check keeps a missing TAGS value from
        // throwing.
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static boolean isProxy() {
        return Tools.isProxy();
    }

    public static boolean isVPN() {
        return Tools.isVPN();
    }

    /** The device's OAID, as the identifier SDK stored it at start. */
    public static String umid() {
        String oaid = IdentifierStore.getOaid(activity());
        // A missing OAID becomes "", so callers never receive null.
        return oaid == null ? "" : oaid;
    }

    public static String aid() {
        return DeviceUtil.getAndroidId(activity());
    }

    /** MD5 (hex) of the app's signing certificate, or "" when it has none. */
    public static String hash() {
        try {
            PackageInfo info = activity().getPackageManager()
                    .getPackageInfo(activity().getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            // Only the first signature is hashed. Each byte becomes two lowercase hex digits, with
            // negatives taken as unsigned (-1 gives "ff"), so the result is 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Opens a mail to the feedback address with the invite code, the app and device, and the error. */
    public static void toFeedbackEmail(Activity activity, String email, int subjectId, String text,
                                       String inviteCode, String error) {
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(subjectId));
        // The body is the user's text, a blank line, then invite code, version and device lines,
        // and the error last.
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n\ninvite code: " + inviteCode + "\nversion: " + ver()
                + "\ndevice: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + "\n" + error);
        start(activity, intent);
    }

    public static void copy(final String content, final String hint) {
        // Posted to the UI thread, so the copy happens after this method has returned.
        activity().runOnUiThread(() -> ShareUtils.copy(activity(), content, hint));
    }

    public static void oneKeyShareJsCallJava(final String content) {
        activity().runOnUiThread(() -> ShareUtils.doShare(activity(), null, content));
    }

    public static void toast(final String content) {
        activity().runOnUiThread(() -> Toast.makeText(activity(), content, Toast.LENGTH_SHORT).show());
    }

    /** The store page of the package, in the store app, else on the web. */
    public static void openAppInGooglePlay(String pkg) {
        try {
            // The market: scheme opens the store app; the web URL is tried only when no app
            // handles it.
            activity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            // openWebPage goes through start, so a missing browser ends in a toast rather than an
            // exception.
            openWebPage("https://play.google.com/store/apps/details?id=" + pkg);
        }
    }

    public static void update(String url) {
        openWebPage(url);
    }

    public static void openWebPage(String url) {
        start(activity(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean checkAppInstalled(String pkg) {
        return Tools.checkAppInstalled(activity(), pkg);
    }

    public static void openApp(String pkg) {
        Tools.openApp(activity(), pkg);
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no handler, a toast shows the intent's URI string in place of the page or mail.
            Toast.makeText(activity, intent.getDataString(), Toast.LENGTH_SHORT).show();
        }
    }
}
