/*
 * Answers BaseRequester with fixed app identifiers; only the host is not fixed, since getHost
 * hands the constant below to HostSettings.resolve on every call and returns what that gives.
 */
package config2;

import app.config.HostSettings;
import app.net.user.BaseRequester;

/**
 * The app's account-server settings: the host (read through HostSettings) and the app's ids.
 * Registered in ServiceLocator as LoginConfig.
 */
public class AppLoginConfig extends BaseRequester {
    public static final String HOST = "https://account.game.free";

    @Override
    public String getHost() {
        return HostSettings.resolve(HOST);
    }

    @Override
    public String getResPackageName() {
        return "com.game.free";
    }

    @Override
    public String getWxAppid() {
        return "wx_game_free";
    }

    @Override
    public String getAppId() {
        return "game_free";
    }

    @Override
    public String getAppSecret() {
        return "";
    }

    @Override
    public String getCuccAppId() {
        return "";
    }

    @Override
    public String getCuccAppKey() {
        return "";
    }

    @Override
    public String getCmccAppId() {
        return "";
    }

    @Override
    public String getCmccAppKey() {
        return "";
    }

    @Override
    public String getQQAppId() {
        return "";
    }
}
