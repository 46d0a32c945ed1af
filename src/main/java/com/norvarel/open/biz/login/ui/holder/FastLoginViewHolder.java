/*
 * Runs a one-tap sign-in screen showing a masked phone number taken from FastLoginManager. init
 * applies branding from LoginUtil's login config and the base holder's style fields, masks and
 * styles the number, and sets the agreement text. onShow refreshes the confirm button. The confirm
 * button calls the callback's onFastLogin, and the other button switches the page with
 * onSwitchPage(0). FastLoginViewHolder_ViewBinding assigns the view fields and wires both clicks.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.util.LoginUtil;
import com.norvarel.cydarex.utils.SpanProvider;
import app.ui.touch.TouchAlphaListener;
import login.FastLoginManager;

/** One-tap login page for the number detected on the device. */
public class FastLoginViewHolder extends V2BaseLoginViewHolder {
    @BindView(R.id.tv_cmcc_login) Button tvCmccLogin;
    @BindView(R.id.tv_other_login) Button tvOtherLogin;
    @BindView(R.id.tv_phone) TextView tvPhone;
    @BindView(R.id.img_app_icon) ImageView imgAppIcon;
    @BindView(R.id.fast_login_title) TextView fastLoginTitle;
    @BindView(R.id.fast_login_img) ImageView fastLoginImg;

    public FastLoginViewHolder(Context context, View rootView, LoginCallback loginCallback) {
        super();
        page = "/login/fast";
        super.attach(context, rootView, loginCallback);
    }

    @Override
    public void init() {
        super.init();
        tvOtherLogin.setOnTouchListener(new TouchAlphaListener());
        applyBrandingAndStyle();
        String mobileNumber = FastLoginManager.getInstance().getMobileNumber();
        // Only a non-null number of exactly 11 characters is shown; otherwise tvPhone keeps its
        // layout text.
        if (mobileNumber != null && mobileNumber.length() == 11) {
            // Mask the middle digits of the number
            mobileNumber = mobileNumber.substring(0, 3).concat(" **** ").concat(mobileNumber.substring(7));
            SpannableStringBuilder style = new SpannableStringBuilder(mobileNumber);
            // Range 0 to 3 covers "138", and 9 to the end covers "5678" at indices 9 to 12; the
            // masked part and its spaces stay unstyled.
            style.setSpan(SpanProvider.get(context).createSpan(), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // A fresh span is created for each range because attaching the same span object again
            // would move it instead of adding a second one.
            style.setSpan(SpanProvider.get(context).createSpan(), 9, style.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvPhone.setText(style);
        }

        HolderUtil.setCarrierAgreementText(tvProtocol, "fast_login");
    }

    private void applyBrandingAndStyle() {
        int appLogo = LoginUtil.getLoginConfig().getAppLogo();
        // Zero means the config gives no logo, so the bundled icon is used.
        if (appLogo == 0) {
            appLogo = R.mipmap.icon_login_logo;
        }
        imgAppIcon.setImageResource(appLogo);
        String fastLoginText = LoginUtil.getLoginConfig().getFastLoginTitle();
        // The title is shown only for non-empty text; otherwise its visibility stays as the layout
        // sets it.
        if (fastLoginText != null && !fastLoginText.equals("")) {
            HolderUtil.setHtmlText(fastLoginTitle, fastLoginText);
            fastLoginTitle.setVisibility(View.VISIBLE);
        }
        int fastLoginDrawable = LoginUtil.getLoginConfig().getFastLoginDrawable();
        if (fastLoginDrawable != 0) {
            fastLoginImg.setImageResource(fastLoginDrawable);
            fastLoginImg.setVisibility(View.VISIBLE);
        }
        if (buttonBackgroundRes != 0) {
            tvCmccLogin.setBackgroundResource(buttonBackgroundRes);
        }
        // Applied last, so hideTitle overrides the VISIBLE settings above.
        if (hideTitle) {
            imgAppIcon.setVisibility(View.GONE);
            fastLoginTitle.setVisibility(View.GONE);
            fastLoginImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // The null check covers calls after the binding has cleared the field.
        if (tvCmccLogin != null) {
            KeyboardUtil.refreshButton(tvCmccLogin);
        }
    }

    @OnClick(R.id.tv_cmcc_login)
    public void loginByCmcc(View view) {
        // Unlike the account page, the double-click check comes before tracking, so dropped taps
        // are not reported.
        if (ClickUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        LoginTracker.report(page, "login_click");
        if (loginCallback != null) {
            loginCallback.onFastLogin();
        }
    }

    @OnClick(R.id.tv_other_login)
    public void toOtherLogin() {
        LoginTracker.report(page, "to_other_click");
        if (loginCallback != null) {
            loginCallback.onSwitchPage(0);
        }
    }
}
