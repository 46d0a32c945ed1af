/*
 * Shows the real-name notice from an AntiAddictionModel in a dialog that back presses and outside
 * touches can't dismiss. The confirm button only calls the listener, so closing the dialog or
 * moving on is up to that listener.
 */
package com.quaveza.gcenter.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norvarel.cydarex.dialog.CydarexDialog;
import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.model.AntiAddictionModel;

/**
 * The real-name dialog: it can't be closed; its button goes to the confirm listener.
 */
public class GCCertDialog extends CydarexDialog {

    public interface OnConfirmClickListener {
        void onConfirm();
    }

    private OnConfirmClickListener onConfirmListener;

    public GCCertDialog(Context context) {
        super(context, R.style.TranDialog);
        setContentView(R.layout.gc_dlg_anti_addiction);
        setCancelable(false);
        findViewById(R.id.bt_gc_aa_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set after construction still works; with none
                // set the click does nothing.
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
    }

    public void setOnConfirmListener(OnConfirmClickListener listener) {
        onConfirmListener = listener;
    }

    public void setDatas(AntiAddictionModel model) {
        ((TextView) findViewById(R.id.tv_gc_aa_title)).setText(model.title);
        ((TextView) findViewById(R.id.tv_gc_aa_content)).setText(model.content);
    }
}
