/*
 * Base for the app's prompt dialogs: it applies a theme, turns off back-key and outside-touch
 * cancelling so only the dialog's own buttons close it, and removes the title bar. It keeps the
 * context and a DialogCallback for subclasses' click handlers.
 */
package app.privacy;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import app.dialog.DialogCallback;

import com.norvarel.open.averse.R;

/**
 * @desc: 对话框基类
 */

public class BaseDialog extends Dialog {

    protected Context mContext;
    protected DialogCallback listener;

    public BaseDialog(Context context) {
        this(context, R.style.BaseDialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Window features must be requested before content is added, so subclasses call
        // setContentView only after this constructor returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }
}
