/*
 * Shows a single title text in the top bar's center slot. The constructor inflates a layout and
 * keeps its TextView, and both setTitle overloads end up writing into that TextView.
 */
package com.norvarel.framework.ui.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvarel.framework.ui.R;

/**
 * 居中显示
 */
public class CenterView extends TopCenterView {

    private TopCenterView topCenterView;
    private TextView titleView;

    public CenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context ctx) {
        // With this view passed as root, inflate attaches the layout and returns this view, so the
        // lookup below searches this view's own children.
        topCenterView = (TopCenterView) inflate(ctx, R.layout.fu_inc_top_center, this);
        titleView = (TextView) topCenterView.findViewById(R.id.tv_top_center);
    }

    @Override
    public void setTitle(int textId) {
        setTitle(this.getResources().getString(textId));
    }

    @Override
    public void setTitle(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    @Override
    public TextView getTextView() {
        return titleView;
    }
}
