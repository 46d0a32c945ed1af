/*
 * Binds JFBindTelActivity's layout to its fields and click handlers. The phone input and tips text
 * are only stored, while the SMS button, the customer service link and the close icon forward
 * clicks to getSmsCaptcha, jumpCustomService and closePage. The close icon is looked up only to
 * attach its listener and is never stored in the activity. unbind releases everything once and
 * fails if called again.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;

public class JFBindTelActivity_ViewBinding implements Unbinder {
  private JFBindTelActivity target;

  /**
   * Each of these views is kept only so that unbind can detach its listener.
   */
  private View captchaButtonView;

  private View customServiceView;

  private View closeView;

  public JFBindTelActivity_ViewBinding(final JFBindTelActivity target, View source) {
    this.target = target;

    View view;
    target.mLlPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'mLlPhone'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'mTvGetCaptcha' and method 'getSmsCaptcha'");
    target.mTvGetCaptcha = Utils.castView(view, R.id.tv_get_captcha, "field 'mTvGetCaptcha'", Button.class);
    captchaButtonView = view;
    // This debouncing listener runs in front of the activity's own ClickUtil double-click check
    // inside getSmsCaptcha.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getSmsCaptcha(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_custom_service, "field 'mTvCustomService' and method 'jumpCustomService'");
    target.mTvCustomService = Utils.castView(view, R.id.tv_custom_service, "field 'mTvCustomService'", TextView.class);
    customServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpCustomService();
      }
    });
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips_bind_tel, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'closePage'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closePage(p0);
      }
    });
  }

  @Override
  public void unbind() {
    JFBindTelActivity target = this.target;
    // Throws on a second call instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlPhone = null;
    target.mTvGetCaptcha = null;
    target.mTvCustomService = null;
    target.tvTips = null;

    // Clearing the listeners stops the views from keeping the activity reachable through them.
    captchaButtonView.setOnClickListener(null);
    captchaButtonView = null;
    customServiceView.setOnClickListener(null);
    customServiceView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
