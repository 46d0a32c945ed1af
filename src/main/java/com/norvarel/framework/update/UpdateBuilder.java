/*
 * Holds the settings for an app-update check and download, and hands each action to the UpdateTask
 * it creates in its constructor. Setters fill public fields that UpdateTask reads directly. The
 * static listener is shared by every builder and is what UpdateTask reports to. check() fills in
 * defaults for the save directory, file name and listener, so it should run first. The download
 * and install actions rely on update data that only a successful check stores.
 */
package com.norvarel.framework.update;

import android.content.Context;
import android.text.TextUtils;

import app.update.UpdateListener;
import app.update.UpdateListenerAdapter;

import com.norvarel.framework.update.basic.BaseUpdateConfig;
import com.norvarel.framework.update.update.UpdateTask;

import java.io.File;
import java.util.Map;

/**
 * Upgrade建造者
 */
public class UpdateBuilder extends BaseUpdateConfig {

    /**
     * Rejects a null context before creating the task, since the task is handed this builder and
     * reads its context-dependent paths later.
     */
    public UpdateBuilder(Context context) {
        checkContext(context);
        this.context = context;
        updateTask = new UpdateTask(this);
    }

    public Context context;

    public String url;  //get请求地址
    public Map<String, String> headers;
    public Map<String, String> params; //get请求参数

    public String saveDir;      //文件存储根目录路径
    public String fileName;     //文件名称，缺省值在check方法内设置
    /**
     * UpdateTask sets this to the server's version when an update is found, which changes the
     * built file name.
     */
    public String tag;          //upgrade tag

    public int iconId;              //通知栏ICON id
    public boolean resumable = true;

    /**
     * Static, so setting it on one builder replaces it for all builders and every UpdateTask.
     */
    public static UpdateListener listener;
    private UpdateTask updateTask;

    public UpdateBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public UpdateBuilder setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public UpdateBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public UpdateBuilder setSaveDir(String saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Prefixes the tag when present: tag "3.0" with fileName "upgrade.apk" gives
     * "3.0_upgrade.apk", and an empty tag gives "upgrade.apk".
     */
    public String buildFileName() {
        return (TextUtils.isEmpty(tag) ? "" : (tag + "_")) + fileName;
    }

    /**
     * Full path used for downloading, MD5 checks, chmod and install.
     */
    public String getFileName() {
        return saveDir + File.separator + buildFileName();
    }

    public UpdateBuilder setIconId(int iconId) {
        this.iconId = iconId;
        return this;
    }

    public UpdateBuilder setListener(UpdateListener listener) {
        UpdateBuilder.listener = listener;
        return this;
    }

    private void checkContext(Context context) {
        if (null == context) {
            throw new IllegalArgumentException("context can't be null");
        }
    }

    //region checkUpdate

    public void check() {

        //检查是否必要参数和补充必要参数
        if (TextUtils.isEmpty(saveDir)) {
            // Defaults to the app's private files directory.
            saveDir = context.getFilesDir().getAbsolutePath();
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "upgrade.apk";
        }
        if (null == listener) {
            listener = new UpdateListenerAdapter();
        }

        updateTask.checkUpdate(context);
    }

    /**
     * Same call as startDownload: a foreground download, not a preload.
     */
    public void startUpdate() {
        updateTask.download(context, false);
    }

    public void preload() {
        updateTask.preloadUpdate(context);
    }

    /**
     * Sets a flag shared by all tasks, so the next completed download installs and the next check
     * takes the short path.
     */
    public void back() {
        updateTask.setInstallOnComplete(context);
    }

    public void startDownload() {
        updateTask.startDownload(context);
    }

    public void install() {
        updateTask.install(context);
    }

    /**
     * Records the version so later checks downgrade its display mode.
     */
    public void ignoreVersion(String smallVersion) {
        updateTask.markVersionIgnored(context, smallVersion);
    }
}
