/*
 * Dims the touched view to 0.8 while it is pressed, then passes the event to the delegate,
 * returning false when there is no delegate.
 */
package app.ui.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时改变控件透明度的OnTouchListener，之后交给delegate处理
 */
public class TouchAlphaListener implements View.OnTouchListener {

    private View.OnTouchListener delegate;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TouchAlphaHelper.handleTouch(v, event, 0.8f);

        return delegate != null && delegate.onTouch(v, event);
    }
}
