package com.norvarel.open.biz.login.ui.widget.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn on a rounded rectangle of its background colour.
 */
public class RoundTextView extends TextView {

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(RoundRelativeLayout.round(getBackground(), getResources().getDisplayMetrics().density * 6));
    }
}
