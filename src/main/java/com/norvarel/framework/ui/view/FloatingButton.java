/*
 * Floating action button that shows an optional icon and label from XML and picks one of three
 * fixed square sizes. When movable, it can be dragged and then slides toward the right screen edge
 * on release. The constructor reads the attributes and derives size before init inflates the
 * content and applies the text style and icon dimensions; onMeasure uses the same size to fix the
 * side. onTouchEvent moves the button and records the release position in touchX, then
 * animateToEdge runs an animator that drives setDistance from 0 to 1.
 */
package com.norvarel.framework.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.ui.FrameWorkUI;
import com.norvarel.framework.ui.R;

public class FloatingButton extends FrameLayout {

    private Drawable icon;
    private String text;
    /**
     * 尺寸型号
     * 0 为默认尺寸
     * 1 中尺寸
     * 2 大尺寸
     */
    private int size;
    private TextView actionView;

    private ObjectAnimator distanceAnimator;
    private float touchX;
    private int width;
    private boolean movable = false;

    private ImageView ivIcon;

    /**
     * 悬浮文本大小
     */
    private int textSize = 0;

    /**
     * 悬浮文本颜色
     */
    private int textColor = 0;

    /**
     * 悬浮文本距顶部距离
     */
    private float textMarginTop = 0;

    public FloatingButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FloatingButton);
        icon = attributes.getDrawable(R.styleable.FloatingButton_src);
        text = attributes.getString(R.styleable.FloatingButton_text);
        movable = attributes.getBoolean(R.styleable.FloatingButton_movable, false);
        textSize = attributes.getInt(R.styleable.FloatingButton_button_text_size, 0);
        // Read as a resource id and resolved to a color in init.
        textColor = attributes.getResourceId(R.styleable.FloatingButton_button_text_color, 0);
        textMarginTop = attributes.getFloat(R.styleable.FloatingButton_button_text_margin_top, 0);
        // size stays 0 when there is no text. With text it is 2 for size "big" and 1 otherwise, so
        // the two larger sizes are only reachable with a label.
        if (!TextUtils.isEmpty(text)) {
            if ("big".equals(attributes.getString(R.styleable.FloatingButton_size))) {
                size = 2;
            } else {
                size = 1;
            }
        }
        attributes.recycle();
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.floating_button_content, this, true);
        ivIcon = findViewById(R.id.iv_icon);
        actionView = findViewById(R.id.tv_action);
        // 第一步： 先应用主题皮肤中的文本颜色
        if (null != FrameWorkUI.getInstance().getDialogStyle() && 0 != FrameWorkUI.getInstance().getDialogStyle().getTextColor()) {
            actionView.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getTextColor());
        }
        // 第二步： 如果外部配置了文本大小，应用文本大小
        if (textSize != 0) {
            actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        // 第三步： 如果外部配置了文本颜色，应用文本颜色
        if (textColor != 0) {
            // Resolved through Resources.getColor on the stored resource id.
            actionView.setTextColor(getResources().getColor(textColor));
        }
        if (icon != null) {
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageDrawable(icon);
        }
        if (!TextUtils.isEmpty(text)) {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(text);
        }
        // 如果外部配置了文本距顶部距离，应用文本距顶部距离
        if (textMarginTop != 0) {
            // The cast requires the label's parent in the inflated layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) actionView.getLayoutParams();
            layoutParams.setMargins(0, ScreenUtil.dp2px(textMarginTop), 0, 0);
            actionView.setLayoutParams(layoutParams);
        }

        // The screen width is captured once here, and setDistance measures the slide against it.
        width = getResources().getDisplayMetrics().widthPixels;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();

        // The icon side is 24dp without a label, 22dp for the medium labeled size and 24dp for the
        // big one.
        switch (size) {
            case 0:
                params.width = ScreenUtil.dp2px(24);
                params.height = ScreenUtil.dp2px(24);
                break;
            case 1:
                params.width = ScreenUtil.dp2px(22);
                params.height = ScreenUtil.dp2px(22);
                break;
            case 2:
                params.width = ScreenUtil.dp2px(24);
                params.height = ScreenUtil.dp2px(24);
                break;
            default:
                break;
        }

        ivIcon.setLayoutParams(params);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int firstSpec = 0;
        // Fixes both dimensions to a square of 44, 54 or 60dp for sizes 0, 1 and 2; any other
        // value falls back to normal measuring.
        switch (size) {
            case 0:
                firstSpec = MeasureSpec.makeMeasureSpec(ScreenUtil.dp2px(44), MeasureSpec.EXACTLY);
                break;
            case 1:
                firstSpec = MeasureSpec.makeMeasureSpec(ScreenUtil.dp2px(54), MeasureSpec.EXACTLY);
                break;
            case 2:
                firstSpec = MeasureSpec.makeMeasureSpec(ScreenUtil.dp2px(60), MeasureSpec.EXACTLY);
                break;
            default:
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
        }
        super.onMeasure(firstSpec, firstSpec);
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While movable, every event is consumed here and super is not called, so the regular View
        // click handling does not run.
        if (movable) {
            // Stops scrolling parents from intercepting the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Centers the button horizontally on the finger and puts its bottom edge at
                    // the finger's raw screen y.
                    layout(((int) event.getRawX()) - getWidth() / 2,
                            ((int) event.getRawY()) - getHeight(),
                            ((int) event.getRawX()) + getWidth() / 2,
                            ((int) event.getRawY())
                    );
                    break;
                case MotionEvent.ACTION_UP:
                    // Stores the button's left edge at release, which is the point setDistance
                    // slides from.
                    touchX = event.getRawX() - getWidth() / 2;
                    animateToEdge();
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The animator calls this through the property name "distance", so renaming it stops the
     * slide.
     */
    public void setDistance(float percent) {
        // The travel spans from the button's left edge at release to 16dp short of the right screen edge. Example:
        // width 1080, touchX 500, 16dp = 48 and a 180 button give 352, so percent 1 puts the left
        // edge at 852 and the right edge at 1032.
        float totalLeftPadding = width - touchX - ScreenUtil.dp2px(16) - getWidth();
        // Top and bottom stay unchanged and the width is preserved; percent 0 leaves the button
        // where it was released.
        layout(((int) (touchX + percent * totalLeftPadding)),
                getTop(),
                ((int) (touchX + percent * totalLeftPadding + getWidth())),
                getBottom());
    }

    private void animateToEdge() {
        // The animator is created once and reused, and each release restarts it from 0 over 300 ms
        // with deceleration.
        if (distanceAnimator == null) {
            distanceAnimator = ObjectAnimator.ofFloat(this, "distance", 0f, 1f);
        }
        distanceAnimator.setInterpolator(new DecelerateInterpolator());
        distanceAnimator.setDuration(300);
        distanceAnimator.start();
    }
}
