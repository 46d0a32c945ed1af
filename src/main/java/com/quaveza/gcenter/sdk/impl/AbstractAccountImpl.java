package com.quaveza.gcenter.sdk.impl;

import android.app.Activity;

import com.quaveza.gcenter.sdk.interfaces.IActivityListener;
import com.quaveza.gcenter.sdk.interfaces.IGCenterChannelCallBack;

/**
 * A channel's account: the SDK sets its callback, inits it, asks it to log in and out, and hands it
 * the activity's events.
 */
public abstract class AbstractAccountImpl {
    public void init(Activity activity) {
    }

    public abstract void login();

    public void logout() {
    }

    /** True when the channel handles the back key's exit itself. */
    public abstract boolean isExitIntercepted();

    public abstract void setCallBack(IGCenterChannelCallBack callBack);

    public abstract IGCenterChannelCallBack getCallBack();

    public abstract IActivityListener getActivityListener();
}
