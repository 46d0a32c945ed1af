package com.norvarel.open.biz.login.ui.widget.round;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout drawn on a rounded rectangle of its background colour.
 */
public class RoundRelativeLayout extends RelativeLayout {

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(round(getBackground(), getResources().getDisplayMetrics().density * 10));
    }

    static Drawable round(Drawable background, float radius) {
        if (!(background instanceof ColorDrawable)) {
            return background;
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(((ColorDrawable) background).getColor());
        shape.setCornerRadius(radius);
        return shape;
    }
}
