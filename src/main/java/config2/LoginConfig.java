package config2;

import java.util.Map;

import com.norvarel.open.biz.login.callback.LoginCallback;

/**
 * Supplies login settings (a debug flag, host, resource package, and per-provider app ids and
 * keys) plus a postString hook that reports to a LoginCallback.
 */
public interface LoginConfig {

    boolean isDebugMode();

    String getHost();

    String getResPackageName();

    String getWxAppid();

    String getAppId();

    String getAppSecret();

    String getCuccAppId();

    String getCuccAppKey();

    String getCmccAppId();

    String getCmccAppKey();

    String getQQAppId();

    void postString(String url, Map<String, String> headers, String content, LoginCallback callback);

}
