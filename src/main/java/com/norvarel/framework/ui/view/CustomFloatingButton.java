/*
 * Square floating container whose side is fixed at measure time by the custom_size attribute. When
 * closable, it adds a small close icon in its top end corner, and tapping the icon hides the whole
 * view. The constructor reads the attributes before calling init, so init sees the closable flag
 * and the icon resource.
 */
package com.norvarel.framework.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.ui.R;

public class CustomFloatingButton extends FrameLayout {

    private String size;
    private boolean closable = false;
    private ImageView ivClose;
    private int closeImg = 0;

    public CustomFloatingButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFloatingButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomFloatingButton);
        size = attributes.getString(R.styleable.CustomFloatingButton_custom_size);
        closable = attributes.getBoolean(R.styleable.CustomFloatingButton_closable, false);
        closeImg = attributes.getResourceId(R.styleable.CustomFloatingButton_closeImg, 0);
        attributes.recycle();
        init();
    }

    private void init() {

        if (closable) {
            // 关闭图标
            ivClose = new ImageView(getContext());
            ivClose.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A closeImg of zero means the attribute was absent, so the library's dismiss icon is
            // used instead.
            if (closeImg == 0) {
                ivClose.setImageResource(R.mipmap.dismiss);
            } else {
                ivClose.setImageResource(closeImg);
            }
            LayoutParams layoutParams = new LayoutParams(ScreenUtil.dp2px(18), ScreenUtil.dp2px(18));
            // END with no vertical gravity places the 18dp icon in the top end corner of the
            // frame.
            layoutParams.gravity = Gravity.END;
            addView(ivClose, layoutParams);
            ivClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // GONE hides the button and also removes it from layout, so surrounding views
                    // close the gap.
                    setVisibility(GONE);
                }
            });
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent constraints are ignored: both dimensions are measured EXACTLY at 90dp when
        // custom_size is "big", and at 70dp for any other value or when it is absent.
        int firstSpec = 0;
        if ("big".equals(size)) {
            firstSpec = MeasureSpec.makeMeasureSpec(ScreenUtil.dp2px(90), MeasureSpec.EXACTLY);
        } else {
            firstSpec = MeasureSpec.makeMeasureSpec(ScreenUtil.dp2px(70), MeasureSpec.EXACTLY);
        }
        super.onMeasure(firstSpec, firstSpec);
    }
}
