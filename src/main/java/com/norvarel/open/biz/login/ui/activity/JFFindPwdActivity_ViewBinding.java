/*
 * Wires the reset-password screen to its activity: each view is looked up by id under the given
 * root, cast, stored in the activity's field and given listeners that forward to the activity's
 * handlers. Views that carry listeners are also kept here, so unbind can detach the same listeners
 * later. The three input fields share one setup path, bindEdit, which picks the text-changed
 * handler by position. Every lookup is required, so the layout must be in place before
 * construction, and unbind may run only once.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;

/**
 * Binds the reset-password screen's views, its clicks, text watchers and focus listeners by id,
 * as butterknife-compiler 8.8.1 would write it.
 */
public class JFFindPwdActivity_ViewBinding implements Unbinder {
  private JFFindPwdActivity target;

  /**
   * Views and watchers are kept only for unbind, because removeTextChangedListener needs the same
   * watcher instance that was added.
   */
  private View phoneView;
  private TextWatcher phoneWatcher;
  private View captchaView;
  private TextWatcher captchaWatcher;
  private View newPwdView;
  private TextWatcher newPwdWatcher;
  private View getCaptchaView;
  private View showPwdView;
  private View confirmView;

  public JFFindPwdActivity_ViewBinding(JFFindPwdActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public JFFindPwdActivity_ViewBinding(final JFFindPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this field and its methods if the id is missing,
    // and castView does the same if the view is not a ClearEditText. The phone field is the view
    // with id edt_login_phone.
    view = Utils.findRequiredView(source, R.id.edt_login_phone, "field 'edtFindPhone', method 'onFocusChange', method 'onPhoneTextChanged', and method 'afterTextChanged'");
    target.edtFindPhone = Utils.castView(view, R.id.edt_login_phone, "field 'edtFindPhone'", ClearEditText.class);
    phoneView = view;
    phoneWatcher = bindEdit(target, view, 0);
    view = Utils.findRequiredView(source, R.id.edt_find_captcha, "field 'edtFindCaptcha', method 'onFocusChange', method 'onCaptchaTextChanged', and method 'afterTextChanged'");
    target.edtFindCaptcha = Utils.castView(view, R.id.edt_find_captcha, "field 'edtFindCaptcha'", ClearEditText.class);
    captchaView = view;
    captchaWatcher = bindEdit(target, view, 1);
    view = Utils.findRequiredView(source, R.id.edt_find_new_pwd, "field 'edtFindNewPwd', method 'onFocusChange', method 'onPwdTextChanged', and method 'afterTextChanged'");
    target.edtFindNewPwd = Utils.castView(view, R.id.edt_find_new_pwd, "field 'edtFindNewPwd'", ClearEditText.class);
    newPwdView = view;
    newPwdWatcher = bindEdit(target, view, 2);
    view = Utils.findRequiredView(source, R.id.tv_get_captcha_login, "field 'tvGetCaptcha' and method 'getCaptcha'");
    target.tvGetCaptcha = Utils.castView(view, R.id.tv_get_captcha_login, "field 'tvGetCaptcha'", TextView.class);
    getCaptchaView = view;
    // The debouncing listener keeps a quick double tap from running getCaptcha twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCaptcha(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_show_pwd, "field 'tvShowPwd' and method 'togglePwdVisibility'");
    target.tvShowPwd = Utils.castView(view, R.id.tv_show_pwd, "field 'tvShowPwd'", TextView.class);
    showPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.togglePwdVisibility(p0);
      }
    });
    // The confirm button is the view with id btn_login.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnConfirm' and method 'confirm'");
    target.btnConfirm = Utils.castView(view, R.id.btn_login, "field 'btnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm(p0);
      }
    });
    // The divider lines get no listeners, so no copy of them is kept for unbind.
    target.viewLine0 = Utils.findRequiredView(source, R.id.view_line_0, "field 'viewLine0'");
    target.viewLine1 = Utils.findRequiredView(source, R.id.view_line_1, "field 'viewLine1'");
    target.viewLine2 = Utils.findRequiredView(source, R.id.view_line_2, "field 'viewLine2'");
  }

  /** Field 0, 1 or 2: the phone, captcha or new-password field's own text-changed method. */
  private static TextWatcher bindEdit(final JFFindPwdActivity target, View view, final int field) {
    // The same onFocusChange handler serves all three fields; the activity tells them apart by the
    // view it receives.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    TextWatcher watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Any field value other than 0 or 1 falls to the password handler, e.g. 2 for the
        // new-password field.
        if (field == 0) {
          target.onPhoneTextChanged(p0);
        } else if (field == 1) {
          target.onCaptchaTextChanged(p0);
        } else {
          target.onPwdTextChanged(p0);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // afterTextChanged is shared by all three fields and receives only the Editable, not the
        // view.
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(watcher);
    return watcher;
  }

  @Override
  public void unbind() {
    JFFindPwdActivity target = this.target;
    // Clearing target first makes a second unbind throw here, rather than on view fields the first
    // call already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtFindPhone = null;
    target.edtFindCaptcha = null;
    target.edtFindNewPwd = null;
    target.tvGetCaptcha = null;
    target.tvShowPwd = null;
    target.btnConfirm = null;
    target.viewLine0 = null;
    target.viewLine1 = null;
    target.viewLine2 = null;

    phoneView.setOnFocusChangeListener(null);
    ((TextView) phoneView).removeTextChangedListener(phoneWatcher);
    phoneView = null;
    captchaView.setOnFocusChangeListener(null);
    ((TextView) captchaView).removeTextChangedListener(captchaWatcher);
    captchaView = null;
    newPwdView.setOnFocusChangeListener(null);
    ((TextView) newPwdView).removeTextChangedListener(newPwdWatcher);
    newPwdView = null;
    getCaptchaView.setOnClickListener(null);
    getCaptchaView = null;
    showPwdView.setOnClickListener(null);
    showPwdView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
