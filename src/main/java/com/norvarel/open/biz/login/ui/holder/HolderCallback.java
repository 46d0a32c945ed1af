package com.norvarel.open.biz.login.ui.holder;

/**
 * What a login page asks of the login screen: a login of some way, or another page.
 */
public interface HolderCallback {
    void onAccountLogin(String account, String password);

    void onWechatLogin();

    void onFastLogin();

    void onSwitchPage(int index);

    void onSwitchPageWithPhone(int index, String phone);
}
