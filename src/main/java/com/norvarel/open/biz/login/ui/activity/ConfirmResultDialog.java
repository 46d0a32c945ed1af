/*
 * Shows a centered confirmation dialog with an optional title, title image and description, plus
 * confirm, cancel and close controls. The constructor inflates the layout and binds the views
 * right away, which lets callers chain the text setters before show. Any of the three controls
 * reports a choice to the OnResultListener (0 for confirm, 1 otherwise) and then closes the
 * dialog. The setters hide their view when given empty text. The confirm and cancel setters also
 * collapse the two-button row into a single button.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.free.R;
import com.norvarel.open.biz.login.ui.base.BasePriorityDialog;

public class ConfirmResultDialog extends BasePriorityDialog {

    @BindView(R.string.upgrade_has_pkg_confirm)
    Button mDuBtnConfirm;
    @BindView(com.norvarel.open.biz.login.ui.R.string.unbind_zfb_title)
    View   mDuViewBtnDiving;
    @BindView(com.norvarel.open.biz.login.ui.R.string.unbind_zfb_tips)
    Button mDuBtnCancel;
    @BindView(com.norvarel.open.biz.login.ui.R.string.unbind)
    protected ImageView mDcrImgTitle;
    @BindView(R.string.upgrade_has_pkg_delay)
    protected ImageView mDcrImgClose;
    @BindView(com.norvarel.open.biz.login.ui.R.string.unbind_wx_tips)
    protected TextView mDcrTextDesc;
    @BindView(com.norvarel.open.biz.login.ui.R.string.unbind_wx_title)
    protected View mDuViewBtnTopDiving;
    @BindView(com.norvarel.open.biz.login.ui.R.string.unbind_wx_success)
    TextView mDcrTextTitle;

    /**
     * Optional; when it is null, a tap only closes the dialog.
     */
    private OnResultListener resultListener;



    public void setListener(OnResultListener listener) {
        resultListener = listener;
    }


    /**
     * Receives 0 when the confirm button was tapped and 1 for the cancel button or the close icon.
     */
    public interface OnResultListener {

        void onResult(int which);

    }

    public ConfirmResultDialog(Context context) {
        // The default constructor applies the AlphaDialog theme.
        this(context, com.norvarel.open.biz.login.ui.R.style.AlphaDialog);
    }

    public ConfirmResultDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Views are bound during construction, so every setter depends on the constructor having
        // finished. Because the dialog is not cancelable, Back and outside touches do nothing and
        // only the bound controls close it.
        onCreateView();
        setCancelable(false);
    }


    void onCreateView() {
        setContentView(com.norvarel.open.biz.login.ui.R.layout.account_dialog_confirm_result);
        ButterKnife.bind(this);
    }

    @Override
    public void show() {
        super.show();
        // The window attributes are changed after super.show(), once the dialog's window has been
        // set up.
        Window window = getWindow();
        if(window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // verticalMargin is a fraction of the container height, so -0.05 moves the centered
            // dialog by one twentieth of that height.
            params.verticalMargin = -0.05f;
            window.setAttributes(params);
        }
    }

    @Deprecated
    public ConfirmResultDialog setConfirmText(String confirm) {
        // An empty or null confirm text removes the confirm button and the divider, and gives the
        // cancel button the single-button background.
        if(TextUtils.isEmpty(confirm)) {
            mDuBtnConfirm.setVisibility(View.GONE);
            mDuViewBtnDiving.setVisibility(View.GONE);
            mDuBtnCancel.setBackgroundResource(com.norvarel.open.biz.login.ui.R.drawable.account_selector_confirm_result);
        }
        mDuBtnConfirm.setText(confirm);
        return this;
    }

    @Deprecated
    public ConfirmResultDialog setCancelText(String cancel) {
        // The mirror case: empty cancel text leaves only the confirm button and gives it the
        // single-button background.
        if(TextUtils.isEmpty(cancel)) {
            mDuBtnCancel.setVisibility(View.GONE);
            mDuViewBtnDiving.setVisibility(View.GONE);
            mDuBtnConfirm.setBackgroundResource(com.norvarel.open.biz.login.ui.R.drawable.account_selector_confirm_result);
        }
        mDuBtnCancel.setText(cancel);
        return this;
    }

    public ConfirmResultDialog setTitleText(String descText) {
        // The title view is shown only for non-empty text, so passing null or "" hides it.
        if(!TextUtils.isEmpty(descText)) {
            mDcrTextTitle.setVisibility(View.VISIBLE);
        } else {
            mDcrTextTitle.setVisibility(View.GONE);
        }
        mDcrTextTitle.setText(descText);
        return this;
    }

    public ConfirmResultDialog setTitleImage(int imageRes) {
        mDcrImgTitle.setImageResource(imageRes);
        return this;
    }

    public ConfirmResultDialog setDescText(String descText) {
        // Follows the same rule as the title: the description is visible only when the text is
        // non-empty.
        if(!TextUtils.isEmpty(descText)) {
            mDcrTextDesc.setVisibility(View.VISIBLE);
        } else {
            mDcrTextDesc.setVisibility(View.GONE);
        }
        mDcrTextDesc.setText(descText);
        return this;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @OnClick({2131558601, 2131558599, 2131558602})
    public void onClick(View view){
        int id = view.getId();
        // The index starts at 1, so only the confirm id changes it. For example, a tap on the
        // close icon or on cancel both report 1.
        int index = 1;
        if(id == com.norvarel.open.biz.login.ui.R.id.du_btn_confirm) {
            index = 0;
        } else if(id == com.norvarel.open.biz.login.ui.R.id.dcr_img_close) {
        } else if(id == com.norvarel.open.biz.login.ui.R.id.du_btn_cancel) {
        }
        if(resultListener != null) {
            resultListener.onResult(index);
        }
        // The dialog closes after the listener runs, whatever the choice was.
        cancel();
    }

}
