/*
 * Sets up the WeChat login page. The constructor fixes the page path and then attaches. init hides
 * the other login ways and fills the agreement text. Each click handler reports a tracker event
 * under that page and then forwards to the callback if one is set.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.view.View;

import butterknife.OnClick;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginTracker;

/**
 * WeChat login page: one button that starts the WeChat login, and a way back to the phone page.
 */
public class WechatLoginViewHolder extends V2BaseLoginViewHolder {
    public WechatLoginViewHolder(Context context, View rootView, LoginCallback loginCallback) {
        super();
        // Assigned before attach runs, so the holder already carries its page path while it is
        // attached.
        page = "/login/wechat";
        super.attach(context, rootView, loginCallback);
    }

    @Override
    public void init() {
        super.init();
        hideOtherLoginWays();
        HolderUtil.setLoginAgreementText(tvProtocol, "wechat_login");
    }

    @OnClick(R.id.btn_wechat_login)
    public void loginByWechat() {
        // Reported even with no callback. Only the forward below is guarded.
        LoginTracker.report(page, "login_click");
        if (loginCallback != null) {
            loginCallback.onWechatLogin();
        }
    }

    @OnClick(R.id.tv_other_login)
    public void toOtherLogin() {
        LoginTracker.report(page, "to_other_click");
        if (loginCallback != null) {
            // Index 0 is the page this switches to, so reordering the pages changes where this
            // button leads.
            loginCallback.onSwitchPage(0);
        }
    }
}
