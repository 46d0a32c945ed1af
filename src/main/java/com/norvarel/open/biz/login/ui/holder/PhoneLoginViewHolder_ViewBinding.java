/*
 * Binds the phone-login page to its view holder on top of the base page's bindings. The superclass
 * constructor runs first and binds what the base page declares. This constructor then looks up the
 * page's own views under source, stores them in the holder's fields and attaches click, focus and
 * text listeners that forward to the holder. Views and watchers with listeners are kept here so
 * unbind can remove the same instances. unbind undoes this class's work before letting the
 * superclass undo its own.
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

/**
 * Binds the phone page's views and handlers by id, as its annotations name them.
 */
public class PhoneLoginViewHolder_ViewBinding extends V2BaseLoginViewHolder_ViewBinding {
    /**
     * The holder, typed as this subclass; its null state marks this class's bindings as cleared.
     */
    private PhoneLoginViewHolder holder;

    private View notGetCaptchaView;
    private View confirmView;
    private View captchaEditView;
    private TextWatcher captchaTextWatcher;
    private View phoneEditView;
    private TextWatcher phoneTextWatcher;
    private View toPwdLoginView;
    private View getCaptchaView;
    private View otherLoginView;

    /**
     * The caller supplies the page's root view. Every id below must exist under it, or
     * findRequiredView throws with a message naming the field and its methods.
     */
    public PhoneLoginViewHolder_ViewBinding(final PhoneLoginViewHolder target, View source) {
        // Runs first, so the base page's fields are bound before the page's own.
        super(target, source);
        this.holder = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_not_get_captcha, "field 'tvNotGetCaptcha' and method 'showDialog'");
        target.tvNotGetCaptcha = Utils.castView(view, R.id.tv_not_get_captcha, "field 'tvNotGetCaptcha'", TextView.class);
        notGetCaptchaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showDialog();
            }
        });
        // Debounced, so a quick double tap does not start two phone logins.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'loginByPhone'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginByPhone();
            }
        });
        view = Utils.findRequiredView(source, R.id.edt_login_captcha, "field 'edtLoginCaptcha', method 'focusChange', and method 'afterTextChanged'");
        target.edtLoginCaptcha = Utils.castView(view, R.id.edt_login_captcha, "field 'edtLoginCaptcha'", ClearEditText.class);
        captchaEditView = view;
        // The phone field below uses the same focusChange handler; the holder tells the two apart
        // by the view argument.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.focusChange(p0, p1);
            }
        });
        // Only afterTextChanged does work; the other two methods are required by TextWatcher and
        // left empty.
        captchaTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                // Receives only the Editable, so the holder cannot see from this call which of the
                // two fields changed.
                target.afterTextChanged(p0);
            }
        };
        ((TextView) view).addTextChangedListener(captchaTextWatcher);
        view = Utils.findRequiredView(source, R.id.edt_login_phone, "field 'edtLoginPhone', method 'focusChange', and method 'afterTextChanged'");
        target.edtLoginPhone = Utils.castView(view, R.id.edt_login_phone, "field 'edtLoginPhone'", ClearEditText.class);
        phoneEditView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.focusChange(p0, p1);
            }
        });
        phoneTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.afterTextChanged(p0);
            }
        };
        ((TextView) view).addTextChangedListener(phoneTextWatcher);
        // toPwdLogin, getCaptcha and showOtherLogin take no view argument; each of these buttons
        // has its own handler.
        view = Utils.findRequiredView(source, R.id.tv_to_pwd_login, "field 'tvToPwdLogin' and method 'toPwdLogin'");
        target.tvToPwdLogin = Utils.castView(view, R.id.tv_to_pwd_login, "field 'tvToPwdLogin'", TextView.class);
        toPwdLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toPwdLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'tvGetCaptcha' and method 'getCaptcha'");
        target.tvGetCaptcha = Utils.castView(view, R.id.tv_get_captcha, "field 'tvGetCaptcha'", TextView.class);
        getCaptchaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getCaptcha();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_other_login, "field 'btnOtherLogin' and method 'showOtherLogin'");
        target.btnOtherLogin = Utils.castView(view, R.id.btn_other_login, "field 'btnOtherLogin'", Button.class);
        otherLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showOtherLogin();
            }
        });
        // The divider lines and the title get no listeners, so no copy of them is kept for unbind.
        target.viewLine1 = Utils.findRequiredView(source, R.id.view_line_1, "field 'viewLine1'");
        target.viewLine2 = Utils.findRequiredView(source, R.id.view_line_2, "field 'viewLine2'");
        target.loginTitle = Utils.findRequiredViewAsType(source, R.id.tv_login_title, "field 'loginTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        PhoneLoginViewHolder target = this.holder;
        // A second unbind stops here, before touching listener fields that the first call set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;
        target.tvNotGetCaptcha = null;
        target.btnConfirm = null;
        target.edtLoginCaptcha = null;
        target.edtLoginPhone = null;
        target.tvToPwdLogin = null;
        target.tvGetCaptcha = null;
        target.btnOtherLogin = null;
        target.viewLine1 = null;
        target.viewLine2 = null;
        target.loginTitle = null;

        // Listeners are detached in the order they were attached, and each view reference is
        // dropped right after.
        notGetCaptchaView.setOnClickListener(null);
        notGetCaptchaView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        captchaEditView.setOnFocusChangeListener(null);
        ((TextView) captchaEditView).removeTextChangedListener(captchaTextWatcher);
        // The watcher can be set to null only after removeTextChangedListener has used it.
        captchaTextWatcher = null;
        captchaEditView = null;
        phoneEditView.setOnFocusChangeListener(null);
        ((TextView) phoneEditView).removeTextChangedListener(phoneTextWatcher);
        phoneTextWatcher = null;
        phoneEditView = null;
        toPwdLoginView.setOnClickListener(null);
        toPwdLoginView = null;
        getCaptchaView.setOnClickListener(null);
        getCaptchaView = null;
        otherLoginView.setOnClickListener(null);
        otherLoginView = null;

        // Called last, after this class's own bindings are gone, so the base page is torn down
        // after the subclass.
        super.unbind();
    }
}
