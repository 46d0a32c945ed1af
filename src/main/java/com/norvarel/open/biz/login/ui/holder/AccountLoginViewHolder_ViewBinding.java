/*
 * Connects AccountLoginViewHolder to its layout and undoes that connection. The constructor runs
 * the superclass binding first, then looks up each required view by id, stores it in the holder's
 * field and installs listeners that call the holder's handlers. The views and watchers that carry
 * listeners are kept in fields so unbind can remove exactly what was added. unbind nulls the
 * holder's fields, detaches every listener and calls the superclass last.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;

public class AccountLoginViewHolder_ViewBinding extends V2BaseLoginViewHolder_ViewBinding {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private AccountLoginViewHolder holder;

    private View phoneEditView;
    /**
     * The watcher instances are kept because removeTextChangedListener must receive the same
     * object that was added.
     */
    private TextWatcher phoneTextWatcher;
    private View pwdEditView;
    private TextWatcher pwdTextWatcher;
    private View toPhoneLoginView;
    private View confirmButtonView;
    private View showPwdView;
    private View findPwdView;

    public AccountLoginViewHolder_ViewBinding(final AccountLoginViewHolder target, View source) {
        super(target, source);
        this.holder = target;

        View view;
        // The description string names the field and methods bound to this id; ButterKnife puts it
        // in the exception it throws when the view is missing from the layout.
        view = Utils.findRequiredView(source, R.id.edt_login_phone,
                "field 'edtLoginPhone', method 'focusChange', and method 'afterTextChanged'");
        // castView fails with a described exception if the view is not a ClearEditText.
        target.edtLoginPhone = Utils.castView(view, R.id.edt_login_phone, "field 'edtLoginPhone'",
                ClearEditText.class);
        phoneEditView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.focusChange(v, hasFocus);
            }
        });
        // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback declared on the
        // holder method; the other two callbacks do nothing.
        phoneTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.afterTextChanged(editable);
            }
        };
        ((TextView) view).addTextChangedListener(phoneTextWatcher);

        // The password field gets the same pair of listeners, so an edit in either field re-runs
        // the holder's updateConfirmState through afterTextChanged.
        view = Utils.findRequiredView(source, R.id.edt_login_pwd,
                "field 'edtLoginPwd', method 'focusChange', and method 'afterTextChanged'");
        target.edtLoginPwd = Utils.castView(view, R.id.edt_login_pwd, "field 'edtLoginPwd'",
                ClearEditText.class);
        pwdEditView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.focusChange(v, hasFocus);
            }
        });
        pwdTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.afterTextChanged(editable);
            }
        };
        ((TextView) view).addTextChangedListener(pwdTextWatcher);

        view = Utils.findRequiredView(source, R.id.tv_to_phone_login,
                "field 'tvToPhoneLogin' and method 'toPhoneLogin'");
        target.tvToPhoneLogin = Utils.castView(view, R.id.tv_to_phone_login, "field 'tvToPhoneLogin'",
                TextView.class);
        toPhoneLoginView = view;
        // DebouncingOnClickListener is ButterKnife's click wrapper; it drops a click that arrives
        // before an earlier debounced click has been re-enabled on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toPhoneLogin();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'loginByAccount'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        confirmButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on because loginByAccount uses its id for its own
                // double-click check.
                target.loginByAccount(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_show_pwd, "field 'tvShowPwd' and method 'togglePwdVisibility'");
        target.tvShowPwd = Utils.castView(view, R.id.tv_show_pwd, "field 'tvShowPwd'", TextView.class);
        showPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.togglePwdVisibility();
            }
        });

        // These three views have no listeners, so no view reference is kept for unbind.
        target.loginTitle = Utils.findRequiredViewAsType(source, R.id.login_title, "field 'loginTitle'", TextView.class);
        target.viewLine1 = Utils.findRequiredView(source, R.id.view_line_1, "field 'viewLine1'");
        target.viewLine2 = Utils.findRequiredView(source, R.id.view_line_2, "field 'viewLine2'");

        // find_pwd is bound only to a method; the holder has no field for it.
        view = Utils.findRequiredView(source, R.id.find_pwd, "method 'toFindPwd'");
        findPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toFindPwd();
            }
        });
    }

    @Override
    public void unbind() {
        AccountLoginViewHolder target = this.holder;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        // After this, any holder handler that reads these views would meet null.
        target.edtLoginPhone = null;
        target.edtLoginPwd = null;
        target.tvToPhoneLogin = null;
        target.btnConfirm = null;
        target.tvShowPwd = null;
        target.loginTitle = null;
        target.viewLine1 = null;
        target.viewLine2 = null;

        // Detaches the focus listener and the exact watcher instance that were added, so the view
        // no longer calls back into the holder.
        phoneEditView.setOnFocusChangeListener(null);
        ((TextView) phoneEditView).removeTextChangedListener(phoneTextWatcher);
        phoneTextWatcher = null;
        phoneEditView = null;

        pwdEditView.setOnFocusChangeListener(null);
        ((TextView) pwdEditView).removeTextChangedListener(pwdTextWatcher);
        pwdTextWatcher = null;
        pwdEditView = null;

        toPhoneLoginView.setOnClickListener(null);
        toPhoneLoginView = null;

        confirmButtonView.setOnClickListener(null);
        confirmButtonView = null;

        showPwdView.setOnClickListener(null);
        showPwdView = null;

        findPwdView.setOnClickListener(null);
        findPwdView = null;

        // The superclass runs last, after this class's own bindings are cleared.
        super.unbind();
    }
}
