/*
 * Checks a server for an app update, downloads the package, verifies it and launches installation.
 * checkUpdate sends a GET built from the builder's url, headers and params, parses the JSON reply
 * and stores the update data that preloading, downloading and validation need. A download writes
 * to the builder's file path; on success the file's MD5 is compared with a server-supplied value
 * decrypted with an AES key, and a matching file may be installed at once. Two static flags,
 * shared by all instances, mark a background preload and a request to install on completion. The
 * second flag also decides whether notifications are shown. Results go to the static
 * UpdateBuilder.listener, which check() makes non-null.
 */
package com.norvarel.framework.update.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.crypto.AesUtils;
import app.crypto.FileMd5Utils;
import app.http.callback.DownloadCallback;
import app.log.Logger;

import com.google.gson.Gson;
import com.norvarel.framework.core.network.NetStatusChangeReceiver;
import com.norvarel.framework.core.utils.InstallUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.http.DownloadRequest;
import com.norvarel.framework.http.RequestUtils;
import com.norvarel.framework.http.download.Status;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.http.napi.AbstractHttpModule;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.handler.HttpRequestHandler;
import com.norvarel.framework.update.UpdateBuilder;
import com.norvarel.framework.update.basic.NotificationBuilder;
import com.norvarel.framework.update.basic.NotificationConfig;
import com.norvarel.framework.update.exception.DownloadFileMd5CheckException;
import com.norvarel.framework.update.update.model.UpdateCheckDataItem;
import com.norvarel.framework.update.update.model.UpdateDataItem;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateTask {

    private UpdateBuilder builder;
    /**
     * Null until a check returns code 0 with data; replaced on each such check.
     */
    private UpdateDataItem updateInfo;

    private Notification notification;
    private NotificationManager notificationManager;
    private long lastProgressTime;
    private int progressIntervalSeconds;      //刷新通知栏UI的频率
    private DownloadRequest downloadRequest;

    /**
     * Static, so a preload started by one task is seen by every task until cleared on success,
     * error or the install shortcut in checkUpdate.
     */
    private static boolean preloading;
    /**
     * Also gates updateNotification, so progress notifications appear only while this is set.
     */
    private static boolean installOnComplete;

    public UpdateTask(UpdateBuilder builder) {
        this.builder = builder;
        this.notificationConfig = new NotificationConfig();
        // Notification refreshes are limited to one per two seconds.
        this.progressIntervalSeconds = 2;
        this.networkListener = new UpdateNetworkListener(this);
    }

    private NotificationConfig notificationConfig;

    //region checkUpdate

    public void checkUpdate(final Context context) {

        // When an install was requested, no request is sent: the notification is cancelled
        // (UNKNOWN is not RUNNING) and the stored updateInfo is reported again. notifyStatus must
        // run before the flag is cleared, or updateNotification would return early.
        if (installOnComplete) {
            notifyStatus(context, Status.UNKNOWN);
            installOnComplete = false;
            preloading = false;
            UpdateBuilder.listener.onUpdate(true, true, updateInfo, "", true);
            return;
        }

        AbstractHttpModule httpModule = AbstractHttpModule.getInstance();
        List<NameValueUtils.NameValuePair> list = buildParams(builder.params);

        httpModule.executeWithDefaults(Method.Get, builder.url, builder.headers, list, new HttpRequestHandler() {
            @Override
            public void onSuccess(@NonNull HttpRequest request, int statusCode, String data) {

                // A non-200 reply is reported the same way as a failed request.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    UpdateBuilder.listener.onUpdate(false, true, null, "", false);
                    return;
                }

                boolean hasUpdate = false;      //是否有更新，true -> 有更新，false -> 无更新
                String errMsg = "";
                //解析数据
                UpdateCheckDataItem result = null;
                // Unparseable JSON leaves result null, which reports no update with an empty
                // message.
                try {
                    result = new Gson().fromJson(data, UpdateCheckDataItem.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only code 0 with update == 1 counts as an update; a non-zero code passes the
                // server's message to the listener.
                if (result != null && result.code == 0) {
                    updateInfo = result.data;
                    if (updateInfo != null && updateInfo.update == 1) {
                        hasUpdate = true;
                        // Tagging with the version makes later paths version-specific, e.g.
                        // version "3.0" stores the package as "3.0_upgrade.apk".
                        updateInfo.displayMode = resolveDisplayMode(context, updateInfo.smallVersion, updateInfo.displayMode);
                        builder.setTag(updateInfo.version);
                    }
                } else {
                    if (result != null) {
                        errMsg = result.message;
                    }
                }

                if (hasUpdate) {
                    //显示更新
                    UpdateBuilder.listener.onUpdate(true, !validate(updateInfo.md5), updateInfo, errMsg, false);
                } else {
                    //不用更新
                    UpdateBuilder.listener.onUpdate(false, true, null, errMsg, false);
                }
            }

            @Override
            public void onFailed(@NonNull HttpRequest request, String data, Throwable throwable) {
                UpdateBuilder.listener.onUpdate(false, true, null, "", false);
            }

            @Override
            public void onCancel(@NonNull HttpRequest request) {

            }
        });
    }

    /**
     * Skips null or empty keys but keeps null values; a null or empty map gives an empty list.
     */
    private List<NameValueUtils.NameValuePair> buildParams(Map<String, String> params) {
        List<NameValueUtils.NameValuePair> list = new ArrayList<>();
        if (params != null && params.size() != 0) {
            for (String key : params.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                String val = params.get(key);
                list.add(new NameValueUtils.NameValuePair(key, val));
            }
        }
        return list;
    }

    /**
     * Mode 2 and a missing smallVersion pass through. For a version marked ignored, 1 becomes 0
     * and 3 becomes 2, e.g. stored true for "105" turns mode 3 into 2; other modes are kept.
     */
    private int resolveDisplayMode(Context context, String smallVersion, int displayMode) {
        if (null == context || TextUtils.isEmpty(smallVersion) || 2 == displayMode) {
            return displayMode;
        }
        SharedPreferences settings = context.getSharedPreferences("qk_app_upgrade", Context.MODE_MULTI_PROCESS);
        if (settings.getBoolean(smallVersion, false)) {
            if (1 == displayMode) {
                return 0;
            } else if (3 == displayMode) {
                return 2;
            }
        }
        return displayMode;
    }

    /**
     * Writes to the same preferences file that resolveDisplayMode reads; apply() saves in the
     * background.
     */
    public void markVersionIgnored(Context context, String smallVersion) {
        if (null == context || TextUtils.isEmpty(smallVersion)) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences("qk_app_upgrade", Context.MODE_MULTI_PROCESS);
        settings.edit().putBoolean(smallVersion, true).apply();
    }

    public void setInstallOnComplete(Context context) {
        installOnComplete = true;   //下载完成后马上安装
    }

    //endregion

    //region preloadUpdate

    public void preloadUpdate(Context context) {
        // Does nothing until a check has stored update data.
        if (null == updateInfo) {
            return;
        }

        List<Integer> preload = updateInfo.preload;
        // Preloads only when no verified file exists, the preload list is non-empty and a network
        // is connected.
        if (!validate(updateInfo.md5) && isPreloadAllowed(context, preload)) {
            int networkType = NetworkUtil.getNetworkType(context);
            //将当前网络类型映射为预加载配置中的取值
            if (preload.contains(networkType != NetworkUtil.TYPE_WIFI ? networkType != NetworkUtil.TYPE_4G ? 3 : 1 : 2)) {
                download(context, true);
            }
        }
    }

    private boolean isPreloadAllowed(Context context, List<Integer> preload) {
        if (null == preload || preload.size() <= 0) {
            return false;
        }
        return NetworkUtil.isNetworkConnected(context);
    }

    //endregion

    //region download

    /**
     * 对外提供的应用下载调用接口
     *
     * @param context
     */
    public void startDownload(Context context) {
        download(context, false);
    }

    /**
     * Sets the shared preload flag before starting and returns true even when executeDownload
     * returns early.
     */
    public boolean download(Context context, boolean preload) {
        preloading = preload;
        executeDownload(context);
        return true;
    }

    //endregion

    /**
     * 校验已下载文件的md5，无下载文件时返回false
     *
     * @param md5 md5是经过加密的MD5字符串， 所以匹配MD5之前需要进行解密
     * @return true： 校验通过；false： 校验失败
     */
    public boolean validate(String md5) {
        // Any file in saveDir whose name starts with the built name counts as downloaded, but the
        // MD5 is read from the exact path.
        if (!hasDownloadedFile()) {
            return false;
        }
        String fileMd5 = FileMd5Utils.getFileMd5(new File(builder.getFileName()).getAbsolutePath());
        // The key is shared with the update server: the setting "upgrade.aes_key" gives it.
        String aesKey = System.getProperty("upgrade.aes_key", "<AES_KEY>");

        String encryptMd5 = AesUtils.decryptAes(aesKey, md5);
        // An empty file hash fails; otherwise the decrypted server value must match, ignoring
        // case.
        if (!TextUtils.isEmpty(fileMd5)) {
            if (fileMd5.equalsIgnoreCase(encryptMd5)) {
                Logger.logDebug("file md5 is valid.");
                return true;
            }
        }
        Logger.logDebug("file md5 is not valid.");
        return false;
    }

    /**
     * 调用系统安装界面进行升级安装
     *
     * @return true
     * @param context
     */
    public boolean install(Context context) {
        // 修改安装包权限
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            try {
                chmodRecursive(new File(builder.getFileName()));
                Logger.logDebug("chmod success!!!!");
            } catch (Exception e) {
                Logger.logDebug("chmod failed!!!!");
                e.printStackTrace();
            }
        }
        InstallUtils.installApk(context, builder.getFileName());    //进入安装程序
        // Called right after handing off to the installer, not when installation ends.
        UpdateBuilder.listener.onFinish();
        return true;
    }

    /**
     * Walks up through getParentFile until it returns null, so every ancestor directory up to the
     * root is changed. An IOException from exec stops the walk and reaches install's catch.
     */
    private void chmodRecursive(File file) throws IOException {
        if (null == file) {
            return;
        }

        String[] cmd = {"chmod", "755", file.getAbsolutePath()};
        Process proc = null;
        proc = Runtime.getRuntime().exec(cmd);
        try {
            proc.waitFor();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger.logDebug("proc" + file.getName() + "=> " + (null == proc ? "" : proc.exitValue()));
        proc.destroy();

        chmodRecursive(file.getParentFile());
    }

    //region 下载支持方法

    private UpdateNetworkListener networkListener;

    public void reset() {
        NetStatusChangeReceiver.removeListener(networkListener);
    }

    //开始执行下载请求
    private synchronized void executeDownload(final Context context) {
        // Needs update data with a URL, so a successful check must come first.
        if (updateInfo == null || TextUtils.isEmpty(updateInfo.url)) {
            Logger.logDebug("download url is empty.");
            return;
        }

        final File file = new File(builder.getFileName());

        // The callbacks capture the context and route each download event to this task's handlers,
        // which report to the shared listener.
        downloadRequest = new RequestUtils.Builder(updateInfo.url)
                .breakPoint(true)
                .callback(new DownloadCallback() {
                    @Override
                    public void onProgress(ProgressUpdateEvent progress) {
                        onDownloadProgress(context, progress);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        UpdateTask.this.onDownloadSuccess(context);
                    }

                    @Override
                    public void onFailed(APIStatus httpStatus) {
                        UpdateTask.this.onDownloadError(context, httpStatus.throwable);
                    }
                })
                .download(file);
    }

    private void onDownloadProgress(Context context, ProgressUpdateEvent progress) {
        long bytes;
        long total;

        // Clamps overshoot the same way as DownloadNotifier, e.g. 1200 of 1000 becomes 1000 of
        // 1000.
        if (progress.bytes > progress.total) {
            bytes = progress.total;
        } else {
            bytes = progress.bytes;
        }
        total = progress.total;

        ProgressUpdateEvent event = new ProgressUpdateEvent(bytes, total);
        UpdateBuilder.listener.onProgress(event);
        //按progressIntervalSeconds限制通知栏UI的更新频率
        if (SystemClock.elapsedRealtime() - lastProgressTime > progressIntervalSeconds * 1000) {
            updateNotification(context, new ProgressUpdateEvent(Status.RUNNING, bytes, total));
            lastProgressTime = SystemClock.elapsedRealtime();
        }
    }

    private void onDownloadSuccess(Context context) {
        // The success callback and install happen only for a verified file; a preload installs
        // only if install-on-complete was requested.
        boolean valid = validate(updateInfo.md5);
        if (valid) {
            Logger.logDebug("onSuccess: preload = " + preloading + ", file: " + builder.buildFileName());
            UpdateBuilder.listener.onSuccess(builder.getFileName());
            //非预加载的下载，或要求下载完成后安装时，执行安装
            if (!preloading || installOnComplete) {
                install(context);
            }
        }
        // Copies the flags before they are cleared so the MD5 error reports the state the download
        // ran with.
        boolean wasPreloading = preloading;
        boolean wasInstallOnComplete = installOnComplete;
        reset();
        preloading = false;
        // Runs while installOnComplete is still set, so the COMPLETED status actually cancels the
        // notification.
        notifyStatus(context, Status.COMPLETED);
        installOnComplete = false;
        // A file that fails verification is deleted; errors during deletion are only printed.
        if (!valid) {
            //如果md5校验不通过，需要删除文件
            try {
                File file = new File(builder.getFileName());
                if (file.exists()) {
                    file.delete();      //删除下载文件
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            //回调MD5校验错误
            UpdateBuilder.listener.onError(new DownloadFileMd5CheckException(), wasPreloading, wasInstallOnComplete);
        }
    }

    private void onDownloadError(Context context, Throwable throwable) {
        // The listener sees both flags before preloading is cleared; installOnComplete stays set
        // after a failure.
        UpdateBuilder.listener.onError(throwable, preloading, installOnComplete);
        preloading = false;
        notifyStatus(context, Status.CANCELLED);
    }

    private void notifyStatus(Context context, Status status) {
        updateNotification(context, new ProgressUpdateEvent(status));
    }

    private void updateNotification(Context context, ProgressUpdateEvent progress) {
        // No notification is shown or removed unless install-on-complete is set.
        if (!installOnComplete) {
            return;
        }
        notificationConfig.iconId = builder.iconId;
        notificationConfig.fileName = builder.buildFileName();
        notificationConfig.file = new File(builder.getFileName());
        notificationConfig.tag = "upgrade_download";
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new NotificationBuilder().build(context, notificationConfig, progress);
        if (null == notification) {
            return;
        }

        // Only RUNNING posts; COMPLETED, CANCELLED and UNKNOWN all cancel the notification under
        // the same id.
        if (progress.status == Status.RUNNING) {
            notificationManager.notify(notificationConfig.getNotificationId(), notification);
        } else {
            notificationManager.cancel(notificationConfig.getNotificationId());
        }
    }

    //endregion

    //region hasDownloadedFile

    private boolean hasDownloadedFile() {
        // False when saveDir is not a directory or cannot be listed. A prefix match also accepts
        // names like "3.0_upgrade.apk.tmp".
        boolean hasDL = false;
        File dir = new File(builder.saveDir);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (null == files) {
                return hasDL;
            }
            for (File f : files) {
                if (f.getName().startsWith(builder.buildFileName())) {
                    hasDL = true;
                    break;
                }
            }
        }
        return hasDL;
    }
    //endregion
}
