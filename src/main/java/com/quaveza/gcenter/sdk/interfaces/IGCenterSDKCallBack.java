/*
 * Reports init, login, logout and exit results to the game. Only login also carries a
 * GCenterUserInfo with the ticket, app id and platform.
 */
package com.quaveza.gcenter.sdk.interfaces;

import com.quaveza.gcenter.sdk.entity.GCenterUserInfo;

/**
 * The game's callback; the codes are GCCode's.
 */
public interface IGCenterSDKCallBack {
    void GCenterSDKInitCallBack(int resultCode, String msg);

    void GCenterSDKLoginCallBack(int resultCode, String msg, GCenterUserInfo userInfo);

    void GCenterSDKLogoutCallBack(int resultCode, String msg);

    void GCenterSDKExitCallBack(int resultCode, String msg);
}
