/*
 * Shows a tips dialog that can only be dismissed, styled from the login configuration. The
 * constructor inflates the layout, applies an optional button background and tip text, and wires
 * the confirm button through NoCaptchaClickListener back to onConfirmClick. Its pop rules come
 * from BasePriorityDialog.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.base.BasePriorityDialog;
import com.norvarel.open.biz.login.ui.util.LoginUtil;

public class NoCaptchaDialog extends BasePriorityDialog{
    TextView tvTips;

    Button btnConfirm;

    public NoCaptchaDialog(Context context) {
        this(context, R.style.AlphaDialog);
    }

    public NoCaptchaDialog(Context context, int themeResId) {
        super(context, themeResId);

        // A ColorDrawable built with no color is transparent, so it replaces the theme's window
        // background.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.dialog_not_get_captcha);
        tvTips = findViewById(R.id.tv_tips);
        btnConfirm = findViewById(R.id.btn_confirm);
        int backgroundResId = LoginUtil.getLoginConfig().getLoginButtonBackground();
        // A resource id of 0 means no custom background, so the layout's own background stays.
        if (backgroundResId != 0) {
            btnConfirm.setBackgroundResource(backgroundResId);
        }

        String tips = LoginUtil.getLoginConfig().getNoCaptchaTip();
        // Null or empty tips keep the text set in the layout.
        if (tips != null && !tips.equals("")) {
            tvTips.setText(tips);
        }

        btnConfirm.setOnClickListener(NoCaptchaClickListener.create(this));
    }

    final void onConfirmClick(View view) {
        this.dismiss();
    }
}
