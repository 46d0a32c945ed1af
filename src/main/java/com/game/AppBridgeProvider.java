package com.game;

import android.content.Context;

import com.norvarel.bridge.IBridgeProvider;
import com.norvarel.bridge.base.IH5Bridge;
import com.norvarel.framework.core.common.App;
import com.norvarel.qu.open.QX5WebViewActivity;

import app.net.user.UserSession;
import appinfo.AppInfo;

/**
 * What the app hands the bridge (BridgeServiceLocator): its context, native id, session token and
 * web screen. Registered in ServiceLocator under IBridgeProvider.
 */
public class AppBridgeProvider implements IBridgeProvider {

    @Override
    public Context getContext() {
        return App.getApplication();
    }

    @Override
    public IH5Bridge getH5bridge() {
        return null;
    }

    @Override
    public String getNativeId() {
        return AppInfo.getNativeId();
    }

    /** One web screen serves every engine. */
    @Override
    public Class getWebViewActivityClassForIntent(int type) {
        return QX5WebViewActivity.class;
    }

    @Override
    public String getToken() {
        return UserSession.getToken();
    }
}
