/*
 * Runs a sign-in screen that takes a phone number and a password. The constructor sets the
 * tracking path and attaches to the base holder. init styles the views and installs formatting
 * watchers. Every edit in either field then re-checks whether the confirm button may be enabled.
 * AccountLoginViewHolder_ViewBinding assigns the view fields and routes focus, text and click
 * events into focusChange, afterTextChanged and the click handlers. Confirming strips spaces from
 * the phone, validates it, stores it under a preference key and hands phone and password to the
 * login callback; other clicks switch page, open password recovery or toggle password visibility.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.game.free.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.core.utils.PhoneUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.ui.activity.JFFindPwdActivity;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;

import java.lang.reflect.Field;
import java.net.URLEncoder;

/** Login page with phone number and password. */
public class AccountLoginViewHolder extends V2BaseLoginViewHolder {

    /**
     * Assigned in the binding class's constructor and set back to null by its unbind, so handlers
     * that read them must not run after unbind.
     */
    @BindView(R.id.edt_login_phone) ClearEditText edtLoginPhone;
    @BindView(R.id.edt_login_pwd) ClearEditText edtLoginPwd;
    @BindView(R.id.tv_to_phone_login) TextView tvToPhoneLogin;
    @BindView(R.id.btn_confirm) Button btnConfirm;
    @BindView(R.id.tv_show_pwd) TextView tvShowPwd;
    @BindView(R.id.login_title) TextView loginTitle;
    @BindView(R.id.view_line_1) View viewLine1;
    @BindView(R.id.view_line_2) View viewLine2;

    /**
     * Read only in init, so the button starts disabled; updateConfirmState sets the button
     * directly and never writes this field.
     */
    private boolean confirmButtonEnabled = false;

    public AccountLoginViewHolder(Context context, View rootView, LoginCallback loginCallback) {
        super();
        // page is the path passed to every LoginTracker call in this class.
        page = "/login/account";
        super.attach(context, rootView, loginCallback);
    }

    @Override
    public void init() {
        super.init();
        applyCustomStyle();
        HolderUtil.setLoginAgreementText(tvProtocol, "account_login");
        HolderUtil.addTextSizeWatcher(edtLoginPhone, 16, 20);
        HolderUtil.addTextSizeWatcher(edtLoginPwd, 16, 20);
        // The phone text may contain spaces, so every read of it in this class removes them before
        // checking length or validity.
        HolderUtil.addPhoneFormatWatcher(edtLoginPhone);
        edtLoginPhone.setTypeface(Typeface.createFromAsset(App.getApplication().getAssets(), "fonts/qtt_num_typeface.ttf"));
        btnConfirm.setEnabled(confirmButtonEnabled);
    }

    /**
     * One handler serves both fields; the binding attaches a separate watcher to each, and both
     * call this method after the text changes.
     */
    @OnTextChanged(value = {R.id.edt_login_pwd, R.id.edt_login_phone}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        updateConfirmState();
    }

    private void applyCustomStyle() {
        // Zero means no override resource, so the layout's own background, cursor and text stay in
        // place.
        if (buttonBackgroundRes != 0) {
            btnConfirm.setBackgroundResource(buttonBackgroundRes);
        }
        // Set the cursor drawable through reflection
        if (cursorDrawableRes != 0) {
            try {
                // Reaches TextView's private cursor resource field by reflection; if the field is
                // absent or cannot be set, the exception is swallowed and both fields keep their
                // default cursor.
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(edtLoginPhone, cursorDrawableRes);
                f.set(edtLoginPwd, cursorDrawableRes);
            } catch (Exception ignored) {
            }
        }
        if (hideTitle) {
            loginTitle.setVisibility(View.GONE);
        }
        if (buttonTextRes != 0) {
            btnConfirm.setText(buttonTextRes);
        }
    }

    /* Enables the confirm button once an 11-digit phone and a password of at least 6 characters are entered */
    private void updateConfirmState() {
        // While the holder is not shown, the button keeps whatever state it already had.
        if (!isShow) {
            return;
        }
        // For example, "138 1234 5678" becomes "13812345678", which is 11 characters long.
        String inputPhone = edtLoginPhone.getText().toString().replace(" ", "");
        String inputPassword = edtLoginPwd.getText().toString();
        // The check counts characters, not digits. With an 11-character phone, "abc123" (6)
        // enables the button and "abc12" (5) disables it.
        if (inputPhone.length() == 11 && inputPassword.length() >= 6) {
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setEnabled(false);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Values above 1 are passed to restorePhoneNumber as true; at 1 or below the phone field
        // also loses focus.
        int num = PreferenceUtil.getInt(context, "key_select_num");
        HolderUtil.restorePhoneNumber(context, edtLoginPhone, num > 1);
        if (num <= 1) {
            edtLoginPhone.clearFocus();
        }
    }

    @OnFocusChange(value = {R.id.edt_login_phone, R.id.edt_login_pwd})
    public void focusChange(View view, boolean hasFocus) {
        // Calls each field's own onFocusChange because the binding installs this method as the
        // view's only focus listener, which replaces any listener set before it.
        if (view.getId() == R.id.edt_login_pwd) {
            edtLoginPwd.onFocusChange(view, hasFocus);
            if (hasFocus) {
                viewLine2.setBackgroundColor(context.getResources().getColor(highLightColor));
            } else {
                // The password input is tracked when it loses focus, while the phone input below
                // is tracked when it gains focus.
                LoginTracker.reportInputClick(page, "pwd");
                viewLine2.setBackgroundColor(context.getResources().getColor(R.color.login_line_color));
            }
        } else if (view.getId() == R.id.edt_login_phone) {
            edtLoginPhone.onFocusChange(view, hasFocus);
            if (hasFocus) {
                LoginTracker.reportInputClick(page, "phone");
                viewLine1.setBackgroundColor(context.getResources().getColor(highLightColor));
            } else {
                viewLine1.setBackgroundColor(context.getResources().getColor(R.color.login_line_color));
            }
        }
    }

    @OnClick(R.id.tv_to_phone_login)
    public void toPhoneLogin() {
        LoginTracker.report(page, "to_phone_login");
        if (loginCallback != null) {
            loginCallback.onSwitchPage(0);
        }
    }

    @OnClick(R.id.btn_confirm)
    public void loginByAccount(View view) {
        // Tracking happens before the double-click check, so taps that are then dropped are still
        // reported.
        LoginTracker.report(page, "login_click");
        if (ClickUtil.isFastDoubleClick(view.getId())) {
            return;
        }

        String inputPhone = edtLoginPhone.getText().toString().replace(" ", "");
        // An invalid phone returns silently; no message is shown and nothing is stored.
        if (!PhoneUtil.isValidPhone(inputPhone)) {
            return;
        }

        String inputPassword = edtLoginPwd.getText().toString();
        // The phone is stored before the callback runs, so it is saved whatever the login outcome.
        PreferenceUtil.putString(context, "key_telephone", inputPhone);
        if (loginCallback != null) {
            loginCallback.onAccountLogin(inputPhone, inputPassword);
        }
        // After handing off, focus returns to the password field with the keyboard shown.
        edtLoginPwd.requestFocus();
        KeyboardUtil.showKeyboard(edtLoginPwd);
    }

    @OnClick(R.id.find_pwd)
    public void toFindPwd() {
        LoginTracker.report(page, "find_pwd_click");
        String inputPhone = edtLoginPhone.getText().toString().replace(" ", "");
        // An invalid phone is replaced by an empty string, so the recovery page opens with no
        // number.
        String phone = PhoneUtil.isValidPhone(inputPhone) ? inputPhone : "";
        JFFindPwdActivity.start(context, URLEncoder.encode(phone));
    }

    @OnClick(R.id.tv_show_pwd)
    public void togglePwdVisibility() {
        LoginTracker.report(page, "show_pwd_click");
        // The selection is saved before the transformation method changes and is restored below,
        // so the cursor stays where it was.
        final int start = edtLoginPwd.getSelectionStart();
        final int end = edtLoginPwd.getSelectionEnd();
        // The label text itself holds the toggle state: when it equals the first string the
        // password is revealed and the label switches to the second string, and the reverse
        // happens otherwise.
        if ("\u663e\u793a\u5bc6\u7801".equals(tvShowPwd.getText().toString())) {
            edtLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            if (TextUtils.isEmpty(edtLoginPwd.getText().toString())) {
                // Both branches use the same sizes: 14 sp when the field is empty and 18 sp when
                // it holds text.
                edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            tvShowPwd.setText("\u9690\u85cf\u5bc6\u7801");
        } else {
            edtLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            if (TextUtils.isEmpty(edtLoginPwd.getText().toString())) {
                edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            tvShowPwd.setText("\u663e\u793a\u5bc6\u7801");
        }

        CharSequence text = edtLoginPwd.getText();
        // Restores only when there is text and both saved ends are non-negative, because
        // getSelection returns -1 when the field has no selection.
        if (text != null && text.length() > 0 && start >= 0 && end >= 0) {
            edtLoginPwd.setSelection(start, end);
        }
        if (!edtLoginPwd.hasFocus()) {
            edtLoginPwd.requestFocus();
        }
    }
}
