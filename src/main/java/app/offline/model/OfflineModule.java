/*
 * Gson-mapped description of one offline H5 module: its host and path, version, type, and flags
 * for local files, past downloads and preloading. host + path is the module key and also names its
 * cache folder, while the version names its zip or patch file. Save and zip folders are resolved
 * lazily through H5CacheManager and kept in the fields, so H5CacheManager needs its context before
 * either getter is first called.
 */
package app.offline.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.h5.manager.H5CacheManager;

public class OfflineModule {
    @SerializedName("id")
    private int id;
    @SerializedName("type")
    private String type; //update, offline
    @SerializedName("host")
    private String host;
    @SerializedName("version")
    private long version;
    @SerializedName("path")
    private String path;
    @SerializedName("platform")
    private int platform;
    @SerializedName("delay")
    private long delay;
    @SerializedName("isHas")
    private boolean has;            //当前模块是否有文件
    @SerializedName("isDownloaded")
    private boolean downloaded;     //当前模块是否下载过文件
    @SerializedName("preload")
    private boolean preload;        //当前模块是否需要提前下载
    @SerializedName("savePath")
    private String savePath;        //保存的文件夹
    @SerializedName("zipPath")
    private String zipPath;         //保存的文件夹


    public boolean isHas() {
        return has;
    }

    public void setHas(boolean has) {
        this.has = has;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getSavePath() {
        // An empty or absent savePath is filled once from the cache path for host + path, e.g.
        // host "a.com" and path "/shop" give key "a.com/shop"; later calls reuse the stored value.
        if (TextUtils.isEmpty(savePath)) {
            String key = host + path;
            savePath = H5CacheManager.getCachePath(H5CacheManager.getInstance().getContext(), key);
        }
        return savePath;
    }

    public String getZipPath() {
        if (TextUtils.isEmpty(zipPath)) {
            zipPath = H5CacheManager.getCachePath(H5CacheManager.getInstance().getContext(), "zip");
        }
        return zipPath;
    }

    public String getKey() {
        return host + path;
    }

    /**
     * Version 12 gives "12.zip" and getPatchFileName gives "12.patch", so the two names differ
     * only by extension.
     */
    public String getZipFileName() {
        return getVersion() + ".zip";
    }

    public String getPatchFileName() {
        return getVersion() + ".patch";
    }

    public int getPlatform() {
        return platform;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public boolean isPreload() {
        return preload;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * A null type throws NullPointerException, so type must come from JSON or setType first.
     */
    public boolean isOffline() {
        return type.equals("offline");
    }
}
