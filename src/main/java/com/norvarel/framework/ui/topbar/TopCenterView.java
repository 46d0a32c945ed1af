package com.norvarel.framework.ui.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A view for the top bar's centre: TopBar hands it the title and subtitle. A centre view without a
 * subtitle line ignores the subtitle.
 */
public abstract class TopCenterView extends TopBaseView {

    public TopCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setTitle(int textId);

    public abstract void setTitle(String text);

    public abstract TextView getTextView();

    public void setSubTitle(int textId) {
    }

    public void setSubTitle(String text) {
    }
}
