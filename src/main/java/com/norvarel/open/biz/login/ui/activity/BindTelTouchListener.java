package com.norvarel.open.biz.login.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Captures a TextView, its two texts and the touch slop at creation and hands them to
 * JFBindTelActivity.onTouchHighlight with each event. Its return value decides whether the touch
 * is consumed.
 */
final class BindTelTouchListener implements View.OnTouchListener {
  private final JFBindTelActivity activity;
  private final TextView textView;
  private final String otherState;
  private final int touchSlop;
  private final String currentState;

  private BindTelTouchListener(JFBindTelActivity activity, TextView textView, String otherState, int touchSlop, String currentState) {
    this.activity = activity;
    this.textView = textView;
    this.otherState = otherState;
    this.touchSlop = touchSlop;
    this.currentState = currentState;
  }

  public static View.OnTouchListener create(JFBindTelActivity activity, TextView textView, String otherState, int touchSlop, String currentState) {
    return new BindTelTouchListener(activity, textView, otherState, touchSlop, currentState);
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    return activity.onTouchHighlight(textView, otherState, touchSlop, currentState, view, motionEvent);
  }
}
