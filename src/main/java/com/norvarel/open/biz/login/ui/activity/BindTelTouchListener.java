package com.norvarel.open.biz.login.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Captures a TextView, its text, a code and a tag at creation and hands them to
 * JFBindTelActivity.onTouchHighlight with each event. Its return value decides whether the touch
 * is consumed.
 */
final class BindTelTouchListener implements View.OnTouchListener {
  private final JFBindTelActivity activity;
  private final TextView textView;
  private final String text;
  private final int code;
  private final String tag;

  private BindTelTouchListener(JFBindTelActivity activity, TextView textView, String text, int code, String tag) {
    this.activity = activity;
    this.textView = textView;
    this.text = text;
    this.code = code;
    this.tag = tag;
  }

  public static View.OnTouchListener create(JFBindTelActivity activity, TextView textView, String text, int code, String tag) {
    return new BindTelTouchListener(activity, textView, text, code, tag);
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    return activity.onTouchHighlight(textView, text, code, tag, view, motionEvent);
  }
}
