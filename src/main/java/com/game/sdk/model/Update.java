/*
 * Carries update details to and from JSON: a required flag, ver, pg, log, a url and an md5. Each
 * is bound to its short key by @SerializedName.
 */
package com.game.sdk.model;

import com.google.gson.annotations.SerializedName;

public class Update extends BaseModel {
    /**
     * Because this is a primitive, it reads false when the must key is missing.
     */
    @SerializedName("must")
    private boolean must;
    @SerializedName("ver")
    private String ver;
    @SerializedName("pg")
    private String pg;
    @SerializedName("log")
    private String log;
    @SerializedName("url")
    private String url;
    /**
     * Stored exactly as given; nothing in this class compares it against any file.
     */
    @SerializedName("md5")
    private String md5;

    public boolean isMust() {
        return must;
    }

    public void setMust(boolean must) {
        this.must = must;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getPg() {
        return pg;
    }

    public void setPg(String pg) {
        this.pg = pg;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
