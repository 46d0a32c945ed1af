/*
 * Gives the game's four SDK callbacks empty bodies. Unlike the channel adapter it is concrete, so
 * it can be created directly or extended to handle only init, login, logout or exit.
 */
package com.quaveza.gcenter.sdk.impl;

import com.quaveza.gcenter.sdk.entity.GCenterUserInfo;
import com.quaveza.gcenter.sdk.interfaces.IGCenterSDKCallBack;

public class GCenterSDKCallBackAdapter implements IGCenterSDKCallBack {
    @Override
    public void GCenterSDKInitCallBack(int resultCode, String msg) {
    }

    @Override
    public void GCenterSDKLoginCallBack(int resultCode, String msg, GCenterUserInfo userInfo) {
    }

    @Override
    public void GCenterSDKLogoutCallBack(int resultCode, String msg) {
    }

    @Override
    public void GCenterSDKExitCallBack(int resultCode, String msg) {
    }
}
