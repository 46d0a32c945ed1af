package com.quaveza.gcenter.sdk.view;

import android.content.Context;

import com.quaveza.gcenter.sdk.model.AntiAddictionModel;

/**
 * The teenager play-time warning: the daily limit can't be closed, other warnings can.
 */
public class GCTeenWarnDialog extends GCCertDialog {

    public GCTeenWarnDialog(Context context) {
        super(context);
    }

    public void setDatas(AntiAddictionModel model, boolean isDay) {
        setDatas(model);
        setCancelable(!isDay);
    }
}
