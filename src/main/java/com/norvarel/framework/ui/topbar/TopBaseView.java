/*
 * Base for top-bar item views. Both constructors size the view to wrap its content horizontally
 * and fill its parent vertically. They also keep the context, which finish later uses to close the
 * screen.
 */
package com.norvarel.framework.ui.topbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class TopBaseView extends LinearLayout {

    private Context context;

    public TopBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setup runs in the base constructor, before a subclass's init, so the context and layout
        // params are in place when the subclass inflates its content.
        setup(context);
    }

    public TopBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public void setup(Context context) {
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));

        this.context = context;
    }

    protected void finish() {
        // The view must have been created with an Activity context; the cast throws for any other
        // Context.
        Activity activity = (Activity) this.context;
        if (activity != null) {
            activity.finish();
        }
    }

}
