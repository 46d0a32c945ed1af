package com.quaveza.gcenter.sdk.interfaces;

import com.quaveza.gcenter.sdk.entity.ChannelUserInfo;

/**
 * What a channel account reports to the SDK; the codes are GCCode's.
 */
public interface IGCenterChannelCallBack {
    void GCenterChannelInitCallBack(int resultCode, String msg);

    void GCenterChannelLoginCallBack(int resultCode, String msg, ChannelUserInfo userInfo);

    void GCenterChannelLogoutCallBack(int resultCode, String msg);
}
