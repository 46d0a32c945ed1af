/*
 * Launches Android share intents and copies text to the clipboard. doShare builds either a generic
 * text ACTION_SEND intent or, via queryShareIntent, one aimed at an activity of a given package,
 * then opens a chooser for result with REQUEST_CODE. After each launch the static success flag is
 * cleared and startShare arms a 3.5 second timer on a static Handler that sets it.
 * isSuccessToShare reads the flag and recycle cancels the timer, so a new share replaces any
 * earlier timer.
 */
package com.game;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.free.R;

import java.io.File;
import java.util.List;

public class ShareUtils {
    public final static String PACKAGE_NAME_WHATSAPP = "com.whatsapp";
    public final static String PACKAGE_NAME_FB = "com.facebook.katana";
    public final static int REQUEST_CODE = 10;
    public final static int WEB_REQUEST_CODE = 11;

    private static final String SHARE_TYPE_TEXT = "text/plain";
    private static final String SHARE_TYPE_IMAGE = "image/*";

    /**
     * Created when the class is initialised, so it posts to the looper of the thread that first
     * loads ShareUtils; both postDelayed and removeCallbacks go through it.
     */
    private static final Handler HANDLER = new Handler();
    /**
     * The pending timer, kept so recycle can remove exactly this Runnable; null when none is
     * pending.
     */
    private static Runnable runnable;

    private static boolean mSuccessToShare;
    private static Thread mQueryCurrentAppThread;

    /**
     * The toast shows only when the clipboard service exists and copyMsg is non-empty, so a null
     * or empty copyMsg copies silently.
     */
    public static void copy(Context context, String url, String copyMsg) {
        ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("Label", url);
        if (myClipboard != null) {
            myClipboard.setPrimaryClip(myClip);
            if (!TextUtils.isEmpty(copyMsg)) {
                Toast.makeText(context, copyMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns false for a null activity or when no installed activity of sharePkg accepts a send
     * intent; a null sharePkg takes the generic text intent, which is never null.
     */
    public static boolean doShare(Activity activity, String sharePkg, String shareMsg) {
        if (activity == null) {
            return false;
        }

        Intent shareIntent;
        if (sharePkg != null) {
            shareIntent = queryShareIntent(activity, sharePkg);
        } else {
            shareIntent = getShareIntent(activity, SHARE_TYPE_TEXT);
        }
        if (shareIntent == null) {
            return false;
        }

        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
        activity.startActivityForResult(
                Intent.createChooser(shareIntent, activity.getText(R.string.app_name)), REQUEST_CODE);

        getRunningPkg(activity);

        return true;
    }

    /**
     *
     * @param activity
     * @param sharePkg 指定分享的位置
     * @param shareMsg  分享的信息
     * @param imgPath  分享的图片
     * @return
     */
    private static boolean doPicShare(Activity activity, String sharePkg, String shareMsg,String imgPath) {
        // A null activity, an empty path or a missing file each return false before any intent is
        // built.
        if (activity == null) return false;

        if (TextUtils.isEmpty(imgPath))
            return false;
        File f = new File(imgPath);
        if (!f.exists()) {
            return false;
        }
        Log.v("funnyshare","shareUtils img路径： "+f.getAbsolutePath());
        Uri img = null;
        try {
            // From API 24 a file Uri passed to another app is rejected, so a FileProvider content
            // Uri with authority package name plus ".provider" is used; any exception leaves img
            // null and returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                img = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", f);
            } else {
                img = Uri.fromFile(f);
            }
        } catch (Exception ignored) {
        }
        if (img == null) {
            Log.v("funnyshare","shareUtils img路径： =null");
            return false;
        }

        // 如果分享的应用的包名为null 则默认跳转到可以打开图片的应用
        // 如果不为null 则跳转到指定包名的即可
        Intent intent;
        if (sharePkg != null) {
            intent = queryShareIntent(activity, sharePkg);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
        }
        if (intent == null) {
            return false;
        }
        // A pinned target gets only a MIME type, while the ACTION_VIEW fallback needs the Uri as
        // its data; both carry EXTRA_STREAM and the read grant so the receiver can open a content
        // Uri.
        if (sharePkg != null) {
            intent.setType("image/*");
        } else {
            intent.setDataAndType(img, "image/*");
        }
        intent.putExtra(Intent.EXTRA_STREAM, img);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (!TextUtils.isEmpty(shareMsg)) {
            intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
        }
        // 添加 requestCode
        activity.startActivityForResult(
                Intent.createChooser(intent, activity.getText(R.string.app_name)), REQUEST_CODE);

        getRunningPkg(activity);

        return true;
    }

    private static void getRunningPkg(Activity activity) {
        mSuccessToShare = false;
        startShare();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity context; subject and title
     * are both the app name.
     */
    private static Intent getShareIntent(Context context, String type) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.app_name));
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return shareIntent;
    }

    /**
     * Returns an intent aimed at the first listed activity whose package equals sharePkg, or null
     * if none matches. It is always text/plain: a copy of the base intent, or a fresh one for
     * PACKAGE_NAME_FB. If a package's image activity is listed first, that activity becomes the
     * component while the type stays text/plain.
     */
    public static Intent queryShareIntent(Context context, String sharePkg) {

        Intent baseIntent = getShareIntent(context, SHARE_TYPE_TEXT);

        List<ResolveInfo> textApps = context.getPackageManager().queryIntentActivities(baseIntent, 0);

        Intent imageIntent = getShareIntent(context, SHARE_TYPE_IMAGE);
        List<ResolveInfo> imageApps = context.getPackageManager().queryIntentActivities(imageIntent, 0);
        // Text matches go after image matches, so an image-capable activity wins when a package
        // offers both.
        imageApps.addAll(textApps);
        for (ResolveInfo info : imageApps) {
            ActivityInfo activity = info.activityInfo;
            // 判断包名是不是想要传递的包名
            if (TextUtils.equals(sharePkg, activity.packageName)) {
                Intent shareIntent;
                if (TextUtils.equals(sharePkg, ShareUtils.PACKAGE_NAME_FB)) {
                    shareIntent = getShareIntent(context, SHARE_TYPE_TEXT);
                } else {
                    shareIntent = new Intent(baseIntent);
                }
                shareIntent.setComponent(new ComponentName(activity.applicationInfo.packageName, activity.name));
                return shareIntent;
            }
        }
        return null;
    }

    /**
     * True only once 3.5 seconds have passed since the last startShare with no recycle in between.
     */
    public static boolean isSuccessToShare() {
        return mSuccessToShare;
    }

    public static void startShare() {
        recycle();

        runnable = new Runnable() {
            @Override
            public void run() {
                mSuccessToShare = true;
            }
        };

        // 3500 ms delay; a recycle call before it fires leaves the flag false.
        HANDLER.postDelayed(runnable, 3500);
    }

    /**
     * Cancels the pending timer and clears the success flag, so a share result is reported once.
     */
    public static void recycle() {
        mSuccessToShare = false;
        if (runnable != null) {
            HANDLER.removeCallbacks(runnable);
            runnable = null;
        }
    }
}
