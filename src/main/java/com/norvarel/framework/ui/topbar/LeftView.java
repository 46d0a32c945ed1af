/*
 * Back button for the left slot of the top bar. init inflates the layout and wires the back area's
 * click. That click runs a listener supplied through setOnClickListener or, if none is set,
 * finishes the host activity through TopBaseView.finish.
 */
package com.norvarel.framework.ui.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvarel.framework.ui.R;

public class LeftView extends TopBaseView {

    private View contentView;
    private RelativeLayout backButton;
    private ImageView backIcon;
    private OnClickListener clickListener;

    public LeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.fu_inc_top_left, this);
        backButton = (RelativeLayout) contentView.findViewById(R.id.rl_top_back);
        backIcon = (ImageView) contentView.findViewById(R.id.iv_web_top_back);

        // The listener field is read on each click, so a listener set after init still takes
        // effect.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(contentView);
                } else {
                    finish();
                }
            }
        });

    }

    /**
     * Overridden to store the listener instead of attaching it to this view, so it fires only from
     * the back area and replaces the default finish. Passing null restores that default.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }
}
