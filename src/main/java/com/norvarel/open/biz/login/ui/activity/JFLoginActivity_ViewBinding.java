/*
 * Connects the login screen's views to its activity: the two close buttons and the title get click
 * listeners, and the pager is only looked up and stored. Views with listeners are kept here so
 * unbind can remove them. unbind clears the activity's fields and listeners, and throws if it is
 * called twice.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.LoginViewPager;

/**
 * Binds the login screen's close buttons, pager and title; both close buttons go to onClick and
 * the title's taps to onQlab.
 */
public class JFLoginActivity_ViewBinding implements Unbinder {
  private JFLoginActivity target;

  private View closeView;
  private View closeLeftView;
  private View titleView;

  /**
   * Takes the decor view as the root, so the content layout must already be set.
   */
  @UiThread
  public JFLoginActivity_ViewBinding(JFLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JFLoginActivity_ViewBinding(final JFLoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both close buttons call the same onClick, so the activity must branch on the view passed
        // in.
        target.onClick(p0);
      }
    });
    // The pager gets no listener, so no copy of it is kept for unbind.
    target.vpLogin = Utils.findRequiredViewAsType(source, R.id.vp_login, "field 'vpLogin'", LoginViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_close_left, "field 'ivCloseLeft' and method 'onClick'");
    target.ivCloseLeft = Utils.castView(view, R.id.iv_close_left, "field 'ivCloseLeft'", ImageView.class);
    closeLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onQlab'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onQlab takes no argument, so the tapped view is not passed on.
        target.onQlab();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JFLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is set to null before anything else, so a second call fails at the check above.
    this.target = null;

    target.ivClose = null;
    target.vpLogin = null;
    target.ivCloseLeft = null;
    target.tvTitle = null;

    closeView.setOnClickListener(null);
    closeView = null;
    closeLeftView.setOnClickListener(null);
    closeLeftView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
