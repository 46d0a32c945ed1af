/*
 * All three channel callbacks have empty bodies, but the class is abstract. It must be subclassed,
 * overriding only the init, login or logout results needed.
 */
package com.quaveza.gcenter.sdk.impl;

import com.quaveza.gcenter.sdk.entity.ChannelUserInfo;
import com.quaveza.gcenter.sdk.interfaces.IGCenterChannelCallBack;

public abstract class GCenterChannelCallBackAdapter implements IGCenterChannelCallBack {
    @Override
    public void GCenterChannelInitCallBack(int resultCode, String msg) {
    }

    @Override
    public void GCenterChannelLoginCallBack(int resultCode, String msg, ChannelUserInfo userInfo) {
    }

    @Override
    public void GCenterChannelLogoutCallBack(int resultCode, String msg) {
    }
}
