/*
 * Operations the login UI hands to its host: opening clause pages, reacting to login and logout,
 * customer service, and reading or updating user info.
 */
package com.norvarel.open.biz.login.ui;

import android.content.Context;

import app.user.UserModel;

public interface LoginHost {

    void toClause(Context context, int dataType, String url);

    void onLogin(Context context, String loginWay);

    void onLogout(Context context);

    void toCustomerService(Context context);

    void updateUserInfo(Context context, UserModel userInfo);

    UserModel getUserInfo();

    void onQlab(Context context);

}
