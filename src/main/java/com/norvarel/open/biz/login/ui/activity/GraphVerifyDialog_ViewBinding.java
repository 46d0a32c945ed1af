/*
 * Wires a GraphVerifyDialog to the views in its layout. Each required view is looked up in the
 * source view, cast, and stored in a dialog field. Three of the views also get click listeners
 * that call back into the dialog. Both the code image and the refresh frame request a new image
 * through getImageCode, while the close icon calls onViewClicked. After unbind, which can only be
 * called once, the dialog's view fields are null and the listeners are detached.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.roundPwdView.RoundPwdView;

public class GraphVerifyDialog_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value here means the bindings were
   * already released.
   */
  private GraphVerifyDialog target;

  /**
   * These views are kept only so that unbind can remove the click listeners attached to them.
   */
  private View ivVerifyCloseView;

  private View ivCodeView;

  private View rlRefreshView;

  public GraphVerifyDialog_ViewBinding(final GraphVerifyDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_verify_close, "field 'ivVerifyClose' and method 'onViewClicked'");
    target.ivVerifyClose = Utils.castView(view, R.id.iv_verify_close, "field 'ivVerifyClose'", ImageView.class);
    ivVerifyCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.rlViewContainer = Utils.findRequiredViewAsType(source, R.id.rl_view_container, "field 'rlViewContainer'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_code, "field 'ivCode' and method 'getImageCode'");
    target.ivCode = Utils.castView(view, R.id.iv_code, "field 'ivCode'", ImageView.class);
    ivCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getImageCode();
      }
    });
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
    // The refresh frame shares the getImageCode handler with the code image, so tapping either one
    // reloads the picture; ivRefresh itself gets no listener.
    view = Utils.findRequiredView(source, R.id.rl_refresh, "field 'rlRefresh' and method 'getImageCode'");
    target.rlRefresh = Utils.castView(view, R.id.rl_refresh, "field 'rlRefresh'", FrameLayout.class);
    rlRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getImageCode();
      }
    });
    target.llGraphVerification = Utils.findRequiredViewAsType(source, R.id.ll_graph_verification, "field 'llGraphVerification'", LinearLayout.class);
    target.rpvNormal = Utils.findRequiredViewAsType(source, R.id.rpv_normal, "field 'rpvNormal'", RoundPwdView.class);
    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    target.svRoot = Utils.findRequiredViewAsType(source, R.id.sv_root, "field 'svRoot'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    GraphVerifyDialog target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVerifyClose = null;
    target.rlViewContainer = null;
    target.tvTitle = null;
    target.ivCode = null;
    target.ivRefresh = null;
    target.rlRefresh = null;
    target.llGraphVerification = null;
    target.rpvNormal = null;
    target.tvPrompt = null;
    target.svRoot = null;

    // Removing the listeners drops their reference to the dialog, so views that outlive it no
    // longer keep it reachable.
    ivVerifyCloseView.setOnClickListener(null);
    ivVerifyCloseView = null;
    ivCodeView.setOnClickListener(null);
    ivCodeView = null;
    rlRefreshView.setOnClickListener(null);
    rlRefreshView = null;
  }
}
