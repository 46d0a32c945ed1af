/*
 * Wires a BindTelephoneDialog to its layout: each required view is looked up under the source
 * view, cast to its field type and stored on the dialog, and the three clickable views get
 * debounced listeners that all forward to onViewClicked. The clickable views are kept here so
 * unbind can remove their listeners after clearing the dialog's view fields, letting the dialog
 * and layout be released. Each binding supports exactly one unbind.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.round.RoundRelativeLayout;
import com.norvarel.open.biz.login.ui.widget.round.RoundTextView;

public class BindTelephoneDialog_ViewBinding implements Unbinder {
  private BindTelephoneDialog target;

  private View btnKnownView;

  private View btnBindTelephoneView;

  private View imgExitView;

  public BindTelephoneDialog_ViewBinding(BindTelephoneDialog target, View source) {
    this.target = target;

    View view;
    // A missing or mistyped view makes the lookup throw with the field name in its message, so
    // binding never completes with a required field left null.
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_known, "field 'btnKnown' and method 'onViewClicked'");
    target.btnKnown = Utils.castView(view, R.id.btn_known, "field 'btnKnown'", RoundTextView.class);
    btnKnownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bind_telephone, "field 'btnBindTelephone' and method 'onViewClicked'");
    target.btnBindTelephone = Utils.castView(view, R.id.btn_bind_telephone, "field 'btnBindTelephone'", RoundTextView.class);
    btnBindTelephoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llBind = Utils.findRequiredViewAsType(source, R.id.ll_bind, "field 'llBind'", LinearLayout.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RoundRelativeLayout.class);
    target.imgTop = Utils.findRequiredViewAsType(source, R.id.img_top, "field 'imgTop'", ImageView.class);
    // The exit icon is bound for clicks only; the dialog keeps no field for it.
    view = Utils.findRequiredView(source, R.id.img_exit, "method 'onViewClicked'");
    imgExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    BindTelephoneDialog target = this.target;
    // A second unbind throws, since the target reference was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTips = null;
    target.btnKnown = null;
    target.btnBindTelephone = null;
    target.llBind = null;
    target.rlContent = null;
    target.imgTop = null;

    // Removing the listeners drops their captured references to the dialog.
    btnKnownView.setOnClickListener(null);
    btnKnownView = null;
    btnBindTelephoneView.setOnClickListener(null);
    btnBindTelephoneView = null;
    imgExitView.setOnClickListener(null);
    imgExitView = null;
  }
}
