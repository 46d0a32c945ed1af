/*
 * Answers the login UI with fixed values: phone login stays shown, fixed tip and one-tap title
 * strings, colour and drawable resource ids for the login button and highlight text, and the app
 * name from the application's string resources. The lists of login ways are built from the
 * interface's defaults.
 */
package config2;

import com.game.free.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.open.biz.login.ui.LoginUiConfig;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's look of the login screens: 0 keeps a screen's default resource; the button background is
 * the filled login button and the two colour getters return colour resources. Registered in
 * ServiceLocator as LoginUiConfig.
 */
public class AppLoginUiConfig implements LoginUiConfig {

    @Override
    public boolean hidePhoneLogin() {
        return false;
    }

    @Override
    public int getSmsCaptchaBottomLine() {
        return 0;
    }

    @Override
    public String getNoCaptchaTip() {
        return "请确认手机号正确、信号良好，或稍后重新获取验证码。";
    }

    @Override
    public boolean getClosePosition() {
        return false;
    }

    @Override
    public ArrayList<String> getLoginWays() {
        // A new list on each call, so a caller that edits it leaves defaultLoginWays untouched.
        return new ArrayList<>(Arrays.asList(defaultLoginWays));
    }

    @Override
    public ArrayList<String> getOtherWays() {
        // Built only from the first entry of defaultOtherWays; later entries are not offered.
        return new ArrayList<>(Arrays.asList(defaultOtherWays[0]));
    }

    @Override
    public String getDefaultLoginWay() {
        return "";
    }

    @Override
    public int getAccountLoginText() {
        return 0;
    }

    @Override
    public int getFastLoginDrawable() {
        return 0;
    }

    @Override
    public int getImageCaptchaBorderLine() {
        return 0;
    }

    @Override
    public int getLoginBackground() {
        return 0;
    }

    @Override
    public String getAppName() {
        // Looked up on each call through the application, so it follows the current resource
        // configuration.
        return App.getApplication().getString(R.string.app_name);
    }

    @Override
    public int getAppLogo() {
        return 0;
    }

    @Override
    public String getFastLoginTitle() {
        return "本机号码一键登录";
    }

    @Override
    public int getLoginButtonTextColor() {
        return R.color.app_login_button_text;
    }

    @Override
    public int getLoginButtonBackground() {
        return R.drawable.login_button_bg;
    }

    @Override
    public int getCloseImage() {
        return 0;
    }

    @Override
    public int getEditCursor() {
        return 0;
    }

    @Override
    public int getHighLightTextColor() {
        return R.color.app_login_highlight;
    }

    @Override
    public int getLoadingIcon() {
        return 0;
    }
}
