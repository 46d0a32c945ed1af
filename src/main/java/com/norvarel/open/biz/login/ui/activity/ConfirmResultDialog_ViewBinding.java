/*
 * Binds the confirmation dialog's views: it casts each required view into the dialog's fields, and
 * routes the close icon, confirm and cancel buttons through debounced listeners to target.onClick.
 * The two divider views are stored as plain fields with no listener. unbind nulls every dialog
 * field and removes the three listeners, and it may run only once.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;

public class ConfirmResultDialog_ViewBinding implements Unbinder {
 private ConfirmResultDialog target;

 /**
  * Only the three clickable views are held here, so unbind can remove their listeners.
  */
 private View viewImgClose;

 private View viewBtnConfirm;

 private View viewBtnCancel;

 public ConfirmResultDialog_ViewBinding(final ConfirmResultDialog target, View source) {
  this.target = target;

  View view;
  target.mDcrImgTitle = Utils.findRequiredViewAsType(source, R.id.dcr_img_title, "field 'mDcrImgTitle'", ImageView.class);
  // The close icon is both a bound field and a click source. The description string names both in
  // the error raised when the view is missing.
  view = Utils.findRequiredView(source, R.id.dcr_img_close, "field 'mDcrImgClose' and method 'onClick'");
  target.mDcrImgClose = Utils.castView(view, R.id.dcr_img_close, "field 'mDcrImgClose'", ImageView.class);
  viewImgClose = view;
  view.setOnClickListener(new DebouncingOnClickListener() {
   public void doClick(View p0) {
    target.onClick(p0);
   }
  });
  target.mDcrTextTitle = Utils.findRequiredViewAsType(source, R.id.dcr_text_title, "field 'mDcrTextTitle'", TextView.class);
  target.mDcrTextDesc = Utils.findRequiredViewAsType(source, R.id.dcr_text_desc, "field 'mDcrTextDesc'", TextView.class);
  view = Utils.findRequiredView(source, R.id.du_btn_confirm, "field 'mDuBtnConfirm' and method 'onClick'");
  target.mDuBtnConfirm = Utils.castView(view, R.id.du_btn_confirm, "field 'mDuBtnConfirm'", Button.class);
  viewBtnConfirm = view;
  // The confirm and cancel listeners forward to the same onClick, which sorts them out by view id.
  view.setOnClickListener(new DebouncingOnClickListener() {
   public void doClick(View p0) {
    target.onClick(p0);
   }
  });
  view = Utils.findRequiredView(source, R.id.du_btn_cancel, "field 'mDuBtnCancel' and method 'onClick'");
  target.mDuBtnCancel = Utils.castView(view, R.id.du_btn_cancel, "field 'mDuBtnCancel'", Button.class);
  viewBtnCancel = view;
  view.setOnClickListener(new DebouncingOnClickListener() {
   public void doClick(View p0) {
    target.onClick(p0);
   }
  });
  // Dividers are assigned as untyped View fields, since the dialog only changes their visibility.
  target.mDuViewBtnDiving = Utils.findRequiredView(source, R.id.du_view_btn_diving, "field 'mDuViewBtnDiving'");
  target.mDuViewBtnTopDiving = Utils.findRequiredView(source, R.id.dcr_view_btn_top_diving, "field 'mDuViewBtnTopDiving'");
 }

 @Override
 public void unbind() {
  ConfirmResultDialog target = this.target;
  // A second unbind call fails here, before any field is touched.
  if(target == null)throw new IllegalStateException("Bindings already cleared.");
  this.target = null;
  target.mDcrImgTitle = null;
  target.mDcrImgClose = null;
  target.mDcrTextTitle = null;
  target.mDcrTextDesc = null;
  target.mDuBtnConfirm = null;
  target.mDuBtnCancel = null;
  target.mDuViewBtnDiving = null;
  target.mDuViewBtnTopDiving = null;
  // Removing the listeners releases the anonymous classes that hold the dialog.
  viewImgClose.setOnClickListener(null);
  viewImgClose = null;
  viewBtnConfirm.setOnClickListener(null);
  viewBtnConfirm = null;
  viewBtnCancel.setOnClickListener(null);
  viewBtnCancel = null;
 }
}
