/*
 * Collects device and app facts (OS version, app version, brand, model, network type, tuid, dtu)
 * together with the settings of the offline H5 cache, and exposes them through getters. The
 * context constructor reads the device once. AppConfigBuilder then writes channel, offline
 * version, pool size, debug flag, skip-check flag and a member id provider straight into that same
 * instance. The offline version and the debug flag together pick the manifest and package
 * addresses. isExcluded asks OfflineModuleManager whether a URL's module is taken offline. DEFAULT
 * is made by the empty constructor, so its strings are null, platform is 0 and poolSize is 100.
 */
package app.h5.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.inno.innosdk.pb.InnoMain;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.NetworkUtil;

import app.config.HostSettings;
import app.h5.download.OfflineModuleManager;
import app.offline.model.OfflineModule;

public class AppConfig {
    /**
     * The SerializedName values are the JSON keys Gson uses for these fields, so renaming a Java
     * field keeps its key, while changing a value here changes the serialized form.
     */
    @SerializedName("platform")
    private int platform;
    @SerializedName("os_version")
    private String osVersion;
    @SerializedName("app_version")
    private long appVersionCode;
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("brand")
    private String brand;
    @SerializedName("model")
    private String model;
    @SerializedName("network")
    private String network;
    @SerializedName("tuid")
    private String tuid;
    @SerializedName("dtu")
    private String dtu;
    @SerializedName("channel")
    private String channel;

    private String offlineVersion;
    /**
     * Defaults to 100 unless setPoolSize overrides it; no range is checked, so zero or negative
     * counts pass straight through to getPoolSize.
     */
    private int poolSize = 100;
    private boolean isDebug;
    private MemberIdProvider memberIdProvider;
    private Context mContext;
    public static final AppConfig DEFAULT = new AppConfig();
    private boolean skipCheck;

    public AppConfig() {
    }

    public AppConfig(final Context context) {
        mContext = context;
        this.platform = 1;
        this.osVersion = DeviceUtil.getOsVersion();
        this.versionName = AppUtil.getVersionName();
        this.appVersionCode = AppUtil.getVersionCode();
        // A blank Build.BRAND is stored as an empty string, so brand is not null on this path.
        this.brand = TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
        this.model = DeviceUtil.getModel();
        // Without a context, network, tuid and dtu stay null while the other device fields are
        // still filled.
        if (mContext != null) {
            this.network = String.valueOf(NetworkUtil.getNetworkType(context));
            this.tuid = InnoMain.loadInfo(context);
            this.dtu = AppUtil.getDtu(mContext);
        }
    }

    public String getOfflineJsonUrl() {
        // A null or empty version and the version "1" share the unversioned manifest. Any other
        // value goes into the file name, so version "3" gives offline_3.json, under the test path
        // when isDebug is set. The result always passes through HostSettings.resolve.
        if (TextUtils.isEmpty(offlineVersion) || "1".equals(offlineVersion)) {
            return HostSettings.resolve(isDebug ? "http://static-assets.example/strategy/test/offline.json" : "http://static-assets.example/strategy/offline.json");
        } else {
            return HostSettings.resolve(isDebug ?
                    "http://static-assets.example/strategy/test/offline_" + offlineVersion + ".json" :
                    "http://static-assets.example/strategy/offline_" + offlineVersion + ".json");
        }

    }

    public String getOfflinePackageUrl() {
        // Same rule as getOfflineJsonUrl: null, empty or "1" gives the bare endpoint, and any
        // other version is appended as one more path segment, on the test host when isDebug is
        // set.
        if (TextUtils.isEmpty(offlineVersion) || "1".equals(offlineVersion)) {
            return HostSettings.resolve(isDebug ? "http://h5pkg-test.example/api/v1/app/offline/geth5pkg" : "http://h5pkg.example/api/v1/app/offline/geth5pkg");
        }
        return HostSettings.resolve(isDebug ? "http://h5pkg-test.example/api/v1/app/offline/geth5pkg/" + offlineVersion :
                "http://h5pkg.example/api/v1/app/offline/geth5pkg/" + offlineVersion);
    }

    /**
     * A page of a module that the backend has taken offline is not served from the cache.
     */
    public boolean isExcluded(String url) {
        OfflineModule module = OfflineModuleManager.getInstance().findModule(url);
        // When no module matches the URL, it counts as not excluded and stays eligible for the
        // cache.
        return module != null && module.isOffline();
    }

    public int getPoolSize() {
        return poolSize;
    }

    public String getMemberId() {
        // Returns an empty string rather than null when no provider was set; otherwise asks the
        // provider on every call, so the value follows later changes.
        return memberIdProvider != null ? memberIdProvider.getMemberId() : "";
    }

    public String getNetwork() {
        // With a context, the network type is read live on each call. The stored field is only
        // used when there is no context, and in that case it is null because the constructor fills
        // it only when given one.
        if (mContext == null) {
            return network;
        } else {
            return String.valueOf(NetworkUtil.getNetworkType(mContext));
        }
    }

    public String getDtu() {
        return dtu;
    }

    public String getChannel() {
        return channel;
    }

    public int getPlatform() {
        return platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public long getAppVersionCode() {
        return appVersionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getTuid() {
        return tuid;
    }

    public boolean isSkipCheck() {
        return skipCheck;
    }

    public static class AppConfigBuilder {
        /**
         * build returns this very instance rather than a copy, so setters called after build still
         * change the config already handed out.
         */
        private final AppConfig config;

        public AppConfigBuilder(Context context) {
            this.config = new AppConfig(context);
        }

        public AppConfigBuilder setChannel(String channel) {
            this.config.channel = channel;
            return this;
        }

        /**
         * @deprecated use {@link #setOfflineVersion(String)}
         */
        @Deprecated
        public AppConfigBuilder setOfflineVersionText(String offlineVersionText) {
            this.config.offlineVersion = offlineVersionText;
            return this;
        }

        @Deprecated
        public AppConfigBuilder setAppVersionCode(long appVersionCode) {
            this.config.appVersionCode = appVersionCode;
            return this;
        }

        public AppConfigBuilder setOfflineVersion(String version) {
            this.config.offlineVersion = version;
            return this;
        }

        public AppConfigBuilder setPoolSize(int count) {
            this.config.poolSize = count;
            return this;
        }

        public AppConfigBuilder setMemberIdProvider(MemberIdProvider provider) {
            this.config.memberIdProvider = provider;
            return this;
        }

        public AppConfig build() {
            return this.config;
        }

        public AppConfigBuilder setDebug(boolean debug) {
            this.config.isDebug = debug;
            return this;
        }

        public AppConfigBuilder setSkipCheck(boolean skipCheck) {
            this.config.skipCheck = skipCheck;
            return this;
        }
    }

    public interface MemberIdProvider {
        String getMemberId();
    }
}
