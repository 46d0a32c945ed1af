/*
 * Forwards each SDK result to the one game callback set on the shared instance, updating the login
 * flag first. isLogin already shows the new state when the game's login or logout callback runs,
 * and the flag changes even while no game callback is set.
 */
package com.quaveza.gcenter.sdk.single;

import com.quaveza.gcenter.sdk.common.GCCode;
import com.quaveza.gcenter.sdk.entity.GCenterUserInfo;
import com.quaveza.gcenter.sdk.interfaces.IGCenterSDKCallBack;

/**
 * Holds the game's callback and passes every result on to it; it also keeps whether the game has
 * been told of a login (set by a login success, cleared by a logout success).
 */
public class GCenterCallBackDelegate implements IGCenterSDKCallBack {
    private static final GCenterCallBackDelegate INSTANCE = new GCenterCallBackDelegate();
    /**
     * Null until setCallBack runs; results that arrive before then are dropped, not held for
     * later.
     */
    private IGCenterSDKCallBack callBack;
    private boolean login;

    public static GCenterCallBackDelegate getInstance() {
        return INSTANCE;
    }

    public void setCallBack(IGCenterSDKCallBack callBack) {
        this.callBack = callBack;
    }

    public boolean isLogin() {
        return login;
    }

    @Override
    public void GCenterSDKInitCallBack(int resultCode, String msg) {
        if (callBack != null) {
            callBack.GCenterSDKInitCallBack(resultCode, msg);
        }
    }

    @Override
    public void GCenterSDKLoginCallBack(int resultCode, String msg, GCenterUserInfo userInfo) {
        // Only the success code sets the flag; a failed login leaves it as it was.
        if (resultCode == GCCode.CODE_LOGIN_SUCCESS) {
            login = true;
        }
        if (callBack != null) {
            callBack.GCenterSDKLoginCallBack(resultCode, msg, userInfo);
        }
    }

    @Override
    public void GCenterSDKLogoutCallBack(int resultCode, String msg) {
        if (resultCode == GCCode.CODE_LOGOUT_SUCCESS) {
            login = false;
        }
        if (callBack != null) {
            callBack.GCenterSDKLogoutCallBack(resultCode, msg);
        }
    }

    @Override
    public void GCenterSDKExitCallBack(int resultCode, String msg) {
        if (callBack != null) {
            callBack.GCenterSDKExitCallBack(resultCode, msg);
        }
    }
}
