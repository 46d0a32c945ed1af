/*
 * Gson-serializable report of device and app details plus the offline module versions held
 * locally, written under the keys given in each @SerializedName. The constructor fills every field
 * from one AppConfig getter each, so the report is a snapshot taken at construction time.
 */
package app.offline.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.h5.manager.AppConfig;

public class DeviceReport {
    @SerializedName("dtu")
    private String dtu;
    @SerializedName("channel")
    private String channel;
    @SerializedName("platform")
    private int platform;
    @SerializedName("os_version")
    private String osVersion;
    @SerializedName("app_version")
    private long appVersion;
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("memberId")
    private String memberId;
    @SerializedName("brand")
    private String brand;
    @SerializedName("model")
    private String model;
    @SerializedName("network")
    private String network;
    @SerializedName("offline")
    private List<VersionRef> offlineList;

    @SerializedName("tuid")
    private String tuid;

    /**
     * appConfig must not be null; offlineList keeps the caller's list reference, so later changes
     * to that list show up when the report is serialized.
     */
    public DeviceReport(AppConfig appConfig, List<VersionRef> offlineList) {
        dtu = appConfig.getDtu();
        channel = appConfig.getChannel();
        platform = appConfig.getPlatform();
        osVersion = appConfig.getOsVersion();
        appVersion = appConfig.getAppVersionCode();
        versionName = appConfig.getVersionName();
        memberId = appConfig.getMemberId();
        brand = appConfig.getBrand();
        model = appConfig.getModel();
        network = appConfig.getNetwork();
        tuid = appConfig.getTuid();
        this.offlineList = offlineList;
    }
}
