/*
 * Connects the captcha screen's layout to its fragment: the constructor looks up each required
 * view in the inflated source, casts the ones the fragment keeps into its fields, and attaches
 * debounced click listeners to the tappable ones. Every tap, from the countdown text to the
 * captcha container, goes to the single target.onViewClicked, so that method has to tell the views
 * apart by id. The binder also holds its own reference to every view it gave a listener, so that
 * unbind can detach the listeners and null the fragment's fields. Construction must happen exactly
 * once before unbind, and unbind may run only once.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.ListenEditText;

public class CaptchaFragment_ViewBinding implements Unbinder {
 /**
  * Non-null while the bindings are active; unbind clears it and uses the null to detect a second
  * call.
  */
 private CaptchaFragment target;

 /**
  * Views with click listeners are kept here only so unbind can remove their listeners later.
  */
 private View viewLastStep;

 private View viewCountDown;

 private View viewCaptcha;

 private View viewCustomService;

 private View viewOtherWay1;

 private View viewOtherWay2;

 public CaptchaFragment_ViewBinding(final CaptchaFragment target, View source) {
  this.target = target;

  View view;
  target.tvHasSendCaptcha = Utils.findRequiredViewAsType(source, R.id.tv_has_send_captcha, "field 'tvHasSendCaptcha'", TextView.class);
  // findRequiredView throws instead of returning null when the id is absent from the layout, and
  // the description string becomes part of that error message.
  view = Utils.findRequiredView(source, R.id.tv_count_down, "field 'tvCountDown' and method 'onViewClicked'");
  target.tvCountDown = Utils.castView(view, R.id.tv_count_down, "field 'tvCountDown'", TextView.class);
  viewCountDown = view;
  // The debouncing listener suppresses rapid repeated taps before forwarding a click to the
  // fragment.
  view.setOnClickListener(new DebouncingOnClickListener() {
   public void doClick(View p0) {
    target.onViewClicked(p0);
   }
  });
  target.edtInput1 = Utils.findRequiredViewAsType(source, R.id.edt_captcha_1, "field 'edtInput1'", ListenEditText.class);
  target.edtInput2 = Utils.findRequiredViewAsType(source, R.id.edt_captcha_2, "field 'edtInput2'", ListenEditText.class);
  target.edtInput3 = Utils.findRequiredViewAsType(source, R.id.edt_captcha_3, "field 'edtInput3'", ListenEditText.class);
  target.edtInput4 = Utils.findRequiredViewAsType(source, R.id.edt_captcha_4, "field 'edtInput4'", ListenEditText.class);
  view = Utils.findRequiredView(source, R.id.tv_other_way_1, "field 'tvOtherWay1' and method 'onViewClicked'");
  target.tvOtherWay1 = Utils.castView(view, R.id.tv_other_way_1, "field 'tvOtherWay1'", TextView.class);
  viewOtherWay1 = view;
  view.setOnClickListener(new DebouncingOnClickListener() {
   public void doClick(View p0) {
    target.onViewClicked(p0);
   }
  });
  view = Utils.findRequiredView(source, R.id.tv_other_way_2, "field 'tvOtherWay2' and method 'onViewClicked'");
  target.tvOtherWay2 = Utils.castView(view, R.id.tv_other_way_2, "field 'tvOtherWay2'", TextView.class);
  viewOtherWay2 = view;
  view.setOnClickListener(new DebouncingOnClickListener() {
   public void doClick(View p0) {
    target.onViewClicked(p0);
   }
  });
  target.llOtherLoginWay = Utils.findRequiredViewAsType(source, R.id.ll_other_login_way, "field 'llOtherLoginWay'", LinearLayout.class);
  // The last-step, customer-service and captcha-container views are wired for clicks only and
  // never assigned to fragment fields.
  view = Utils.findRequiredView(source, R.id.tv_last_step, "method 'onViewClicked'");
  viewLastStep = view;
  view.setOnClickListener(new DebouncingOnClickListener() {
   public void doClick(View p0) {
    target.onViewClicked(p0);
   }
  });
  view = Utils.findRequiredView(source, R.id.tv_custom_service, "method 'onViewClicked'");
  viewCustomService = view;
  view.setOnClickListener(new DebouncingOnClickListener() {
   public void doClick(View p0) {
    target.onViewClicked(p0);
   }
  });
  view = Utils.findRequiredView(source, R.id.rl_captcha, "method 'onViewClicked'");
  viewCaptcha = view;
  view.setOnClickListener(new DebouncingOnClickListener() {
   public void doClick(View p0) {
    target.onViewClicked(p0);
   }
  });
 }

 @Override
 public void unbind() {
  CaptchaFragment target = this.target;
  // A second call to unbind fails here, before any field is touched.
  if(target == null)throw new IllegalStateException("Bindings already cleared.");
  this.target = null;
  target.tvHasSendCaptcha = null;
  target.tvCountDown = null;
  target.edtInput1 = null;
  target.edtInput2 = null;
  target.edtInput3 = null;
  target.edtInput4 = null;
  target.tvOtherWay1 = null;
  target.tvOtherWay2 = null;
  target.llOtherLoginWay = null;
  // Clearing each listener drops the anonymous class that holds the fragment, so the views no
  // longer keep it reachable.
  viewCountDown.setOnClickListener(null);
  viewCountDown = null;
  viewOtherWay1.setOnClickListener(null);
  viewOtherWay1 = null;
  viewOtherWay2.setOnClickListener(null);
  viewOtherWay2 = null;
  viewLastStep.setOnClickListener(null);
  viewLastStep = null;
  viewCustomService.setOnClickListener(null);
  viewCustomService = null;
  viewCaptcha.setOnClickListener(null);
  viewCaptcha = null;
 }
}
