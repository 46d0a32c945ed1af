package com.norvarel.cydarex.ui.view.baseView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The LinearLayout that QkViewHelper serves: the QkLinearLayout attributes give it a plain or
 * gradient background, corners, a shadow, a border and a pressed look.
 */
public class QkLinearLayout extends LinearLayout {
    private final QkViewHelper helper = new QkViewHelper(this);

    public QkLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        helper.init(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        helper.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        helper.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
