/*
 * Wires JFModifyPwdActivity's annotated fields and click handlers to views found under a source
 * view, and undoes that wiring in unbind. The constructor assigns all seven fields and attaches
 * debounced listeners to the three clickable views. unbind clears these in turn and can run only
 * once per binding.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;

public class JFModifyPwdActivity_ViewBinding implements Unbinder {
  private JFModifyPwdActivity target;

  /**
   * The three clickable views are kept here so unbind can still detach their listeners after the
   * target's fields have been nulled.
   */
  private View getCaptchaView;
  private View confirmView;
  private View showPwdView;

  public JFModifyPwdActivity_ViewBinding(final JFModifyPwdActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has the wrong type, and the
    // quoted description names the field in the error.
    target.tvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tvTel'", TextView.class);
    target.edtModifySmsCaptcha = Utils.findRequiredViewAsType(source, R.id.edt_modify_sms_captcha, "field 'edtModifySmsCaptcha'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'tvGetCaptcha' and method 'getSmsCaptcha'");
    target.tvGetCaptcha = Utils.castView(view, R.id.tv_get_captcha, "field 'tvGetCaptcha'", TextView.class);
    getCaptchaView = view;
    // DebouncingOnClickListener ignores a repeat click that comes in quick succession, so a fast
    // double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.getSmsCaptcha(clickedView);
      }
    });
    target.flContainerTelephone = Utils.findRequiredViewAsType(source, R.id.fl_container_telephone, "field 'flContainerTelephone'", LinearLayout.class);
    target.edtModifyNewPwd = Utils.findRequiredViewAsType(source, R.id.edt_modify_sms_new_pwd, "field 'edtModifyNewPwd'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'clickLogin'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickLogin(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_show_pwd, "field 'tvShowPwd' and method 'togglePwdVisibility'");
    target.tvShowPwd = Utils.castView(view, R.id.tv_show_pwd, "field 'tvShowPwd'", TextView.class);
    showPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.togglePwdVisibility(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    JFModifyPwdActivity target = this.target;
    // target is nulled before anything else, so a second unbind throws instead of touching the
    // activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTel = null;
    target.edtModifySmsCaptcha = null;
    target.tvGetCaptcha = null;
    target.flContainerTelephone = null;
    target.edtModifyNewPwd = null;
    target.btnConfirm = null;
    target.tvShowPwd = null;

    // Listeners are removed so the views no longer hold handlers that call back into the activity.
    getCaptchaView.setOnClickListener(null);
    getCaptchaView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    showPwdView.setOnClickListener(null);
    showPwdView = null;
  }
}
