package com.norvarel.framework.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.norvarel.framework.ui.R;

/**
 * The plain alert of the framework: a title, a message and up to two buttons on a white card.
 * Every button runs its listener and then dismisses the dialog.
 */
public class CommonAlertDialog extends AbstractDialogBuilder {

    public CommonAlertDialog(Context context) {
        super(context, R.style.FuCommonAlertDialog);
    }

    @Override
    protected void initView() {
        contentView = mLayoutInflater.inflate(R.layout.fu_dialog_common_alert, null);
        mTitleTextView = contentView.findViewById(R.id.fu_dialog_title);
        messageView = contentView.findViewById(R.id.fu_dialog_message);
        negativeButton = contentView.findViewById(R.id.fu_dialog_negative);
        buttonDivider = contentView.findViewById(R.id.fu_dialog_divider);
        positiveButton = contentView.findViewById(R.id.fu_dialog_positive);
    }

    @Override
    public CommonAlertDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setPositiveButtonText(text, listener);
        return this;
    }

    /** Same as setPositiveButtonBackground: a drawable resource id for the positive button. */
    public CommonAlertDialog setPositiveBackground(int backgroundId) {
        setPositiveButtonBackground(backgroundId);
        return this;
    }
}
