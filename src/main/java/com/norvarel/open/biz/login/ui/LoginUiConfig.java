/*
 * Settings the login screens read for look and behaviour: which login ways and other ways to
 * offer, the default way, texts, and resource ids for images, colors and backgrounds.
 */
package com.norvarel.open.biz.login.ui;

import java.util.ArrayList;

public interface LoginUiConfig {

    /**
     * Interface fields are implicitly public static final, so these default way lists are
     * constants shared by every implementor.
     */
    String[] defaultLoginWays = {"tel_login", "account_login", "fast_login"};
    String[] defaultOtherWays = {"wechat_login", "qq_login", "alipay_login"};

    boolean hidePhoneLogin();

    int getSmsCaptchaBottomLine();

    String getNoCaptchaTip();

    boolean getClosePosition();

    ArrayList<String> getLoginWays();

    ArrayList<String> getOtherWays();

    String getDefaultLoginWay();

    int getAccountLoginText();

    int getFastLoginDrawable();

    int getImageCaptchaBorderLine();

    int getLoginBackground();

    String getAppName();

    int getAppLogo();

    String getFastLoginTitle();

    int getLoginButtonTextColor();

    int getLoginButtonBackground();

    int getCloseImage();

    int getEditCursor();

    int getHighLightTextColor();

    int getLoadingIcon();

}
