/*
 * Top-bar icon button. The constructor inflates its layout, and once setIconId receives a non-zero
 * drawable the view shows that image and forwards taps to the stored ActionCallback. The callback
 * is read at tap time, so setCallback may be called before or after setIconId.
 */
package com.norvarel.framework.ui.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.callback.ActionCallback;

import com.norvarel.framework.ui.R;

public class IconView extends TopBaseView {
    private View contentView;
    private ImageView ivIcon;
    private int iconId;
    private ActionCallback callback;

    public IconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.fu_inc_top_icon, this);
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public void setIconId(int res_id) {
        // Zero is ignored, which leaves any earlier icon and click listener in place.
        if(res_id == 0){
            return;
        }
        this.iconId = res_id;
        // The lookup and click listener are set here rather than in init, so the icon has no click
        // listener until a non-zero id arrives.
        ivIcon =  contentView.findViewById(R.id.iv_web_top_icon);
        ivIcon.setImageResource(res_id);
        ivIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The callback always receives null as its argument.
                    callback.action(null);
                }
            }
        });
    }
}
