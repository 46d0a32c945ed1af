package com.quaveza.gcenter.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ActivityUtils;
import com.quaveza.gcenter.sdk.R;

/**
 * The SDK's confirm dialog: by default it asks a guest to log in to pay; another message can be set
 * (exit the game). OK and cancel go to the listeners that are set.
 */
public class GCenterDialog extends Dialog {

    public GCenterDialog(Activity activity) {
        super(activity, R.style.TranDialog);
        setContentView(R.layout.gc_dlg_exit);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(int resId) {
        ((TextView) findViewById(R.id.tv_gc_dialog_msg)).setText(resId);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        findViewById(R.id.bt_gc_dialog_cancel).setOnClickListener(listener);
    }

    public void setOkClickListener(View.OnClickListener listener) {
        findViewById(R.id.bt_gc_dialog_ok).setOnClickListener(listener);
    }

    /** Shows the dialog while the activity is alive. */
    public void showReal(Activity activity) {
        if (ActivityUtils.isValid(activity)) {
            show();
        }
    }
}
