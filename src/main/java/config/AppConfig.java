/*
 * Lazily supplies app and login settings (host, app id and secret, several other app ids and keys,
 * resource package name) by copying each value from a LoginConfig service found through
 * ServiceLocator. Each getter stores the value in its field once it is non-empty, so after the
 * first successful read the service is not queried again. Debug mode is the exception and is asked
 * for on every call. All lookups go through getConfigSource, which turns a failed lookup into
 * null.
 */
package config;

import android.text.TextUtils;

import com.norvarel.framework.core.service.ServiceLocator;

import config2.LoginConfig;

public class AppConfig {
    /**
     * Cached copies, filled on the first non-empty read and never cleared, so later changes in the
     * service are not seen.
     */
    private String host;
    private String appId;
    private String appSecret;
    private String wxAppId;
    private String qqAppId;

    private String cmccAppId;
    private String cuccAppId;
    private String cmccAppKey;
    private String cuccAppKey;

    private String resPackageName;

    private boolean debugEnabled = false;

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static AppConfig instance;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getHost() {
        // Null or empty triggers a lookup. If the service is missing or returns an empty string,
        // the field stays empty and the next call looks up again. Example: host is null and the
        // service gives "api", so "api" is stored and returned with no further lookups.
        if (TextUtils.isEmpty(host)) {
            LoginConfig config = getConfigSource();
            if (config != null) {
                host = config.getHost();
            }
        }
        return host;
    }

    public String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            LoginConfig config = getConfigSource();
            if (config != null) {
                appId = config.getAppId();
            }
        }
        return appId;
    }

    public String getAppSecret() {
        if (TextUtils.isEmpty(appSecret)) {
            LoginConfig config = getConfigSource();
            if (config != null) {
                appSecret = config.getAppSecret();
            }
        }
        return appSecret;
    }

    public boolean isDebugMode() {
        // Not cached: each call asks the service, so FastLoginManager's debug logging follows the
        // current setting. With no service the result is false.
        LoginConfig config = getConfigSource();
        if (config != null) {
            return config.isDebugMode();
        } else {
            return false;
        }
    }

    public String getWxAppId() {
        if (TextUtils.isEmpty(wxAppId)) {
            LoginConfig config = getConfigSource();
            if (config != null) {
                wxAppId = config.getWxAppid();
            }
        }
        return wxAppId;
    }

    public String getQQAppId() {
        if (TextUtils.isEmpty(qqAppId)) {
            LoginConfig config = getConfigSource();
            if (config != null) {
                qqAppId = config.getQQAppId();
            }
        }
        return qqAppId;
    }

    public String getResPackageName() {
        if (TextUtils.isEmpty(resPackageName)) {
            LoginConfig config = getConfigSource();
            if (config != null) {
                resPackageName = config.getResPackageName();
            }
        }
        return resPackageName;
    }

    /**
     * Any exception from ServiceLocator is printed and swallowed, and null is returned, so callers
     * fall back to their cached value or null instead of failing.
     */
    private LoginConfig getConfigSource() {
        LoginConfig config = null;
        try {
            config = ServiceLocator.getService(LoginConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Operator app id and key pairs: FastLoginManager passes the Cmcc pair to its CmccClient and
     * the Cucc pair to its other client.
     */
    public String getCmccAppId() {
        if (TextUtils.isEmpty(cmccAppId)) {
            LoginConfig config = getConfigSource();
            if (config != null) {
                cmccAppId = config.getCmccAppId();
            }
        }
        return cmccAppId;
    }

    public String getCmccAppKey() {
        if (TextUtils.isEmpty(cmccAppKey)) {
            LoginConfig config = getConfigSource();
            if (config != null) {
                cmccAppKey = config.getCmccAppKey();
            }
        }
        return cmccAppKey;
    }

    public String getCuccAppId() {
        if (TextUtils.isEmpty(cuccAppId)) {
            LoginConfig config = getConfigSource();
            if (config != null) {
                cuccAppId = config.getCuccAppId();
            }
        }
        return cuccAppId;
    }

    public String getCuccAppKey() {
        if (TextUtils.isEmpty(cuccAppKey)) {
            LoginConfig config = getConfigSource();
            if (config != null) {
                cuccAppKey = config.getCuccAppKey();
            }
        }
        return cuccAppKey;
    }


}
