/*
 * Connects the attribute-driven drawing parts to a host View: init reads the styled attributes
 * once into the background, corner, shadow and border objects, then draw builds one rounded path
 * per frame and paints shadow, background and border in that order. Touch events move the
 * background between normal and pressed state and invalidate the view so the next draw reflects
 * it. The path and bounds rect are created on first use and reused across draws. init must run
 * before draw or onTouchEvent, which dereference the objects it creates.
 */
package com.norvarel.cydarex.ui.view.baseView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.cydarex.ui.R;

public class QkViewHelper {

    private CornerRadius cornerRadius; //圆角类负责圆角事件的处理
    private ShadowHelper shadowHelper; //阴影帮助类帮助处理阴影操作
    private GradientBackground backgroundDrawer; //背景渐变色以及按下事件等
    private BorderDrawer borderDrawer; //边界线绘制
    private boolean clickEnabled = false; //是否开启点击效果
    private View mView;
    private Path path;
    private RectF rect;

    QkViewHelper(View view) {
        mView = view;
    }

    /**
     * 负责初始化类属性
     * 1.初始化View里面的属性
     * 2.重新设置内边距
     * @param context 上下文
     * @param attrs 属性集合
     */
    void init(Context context, AttributeSet attrs) {
        // All four helpers read from this one TypedArray, so they must be built before the recycle
        // below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QkLinearLayout);
        backgroundDrawer = new GradientBackground(typedArray);
        cornerRadius = new CornerRadius(typedArray);
        shadowHelper = new ShadowHelper(typedArray);
        borderDrawer = new BorderDrawer(typedArray);
        clickEnabled = typedArray.getBoolean(R.styleable.QkLinearLayout_view_Click, false);
        // The 0 default lies outside (0,1), so an unset attribute leaves the pressed alpha and
        // clickEnabled unchanged.
        setClickAlpha(typedArray.getFloat(R.styleable.QkLinearLayout_view_Click_Alpha,0f));
        typedArray.recycle();
        applyPadding();
    }

    //以当前的padding重新设置一次，触发重新布局
    private void applyPadding() {
        if (mView == null) {
            return;
        }
        mView.setPadding(mView.getPaddingLeft(), mView.getPaddingTop(), mView.getPaddingRight(), mView.getPaddingBottom());
    }

    /**
     * 负责实现绘制，圆角，按下等效果的具体实现
     */
    void draw(Canvas canvas) {
        if (mView == null) {
            return;
        }
        updatePath(mView);
        // The shadow is painted first so the background covers its inner part; the software layer
        // is set on every draw that has a shadow so the paint's mask filter or shadow layer
        // renders.
        if (shadowHelper.hasShadow()) { //如果有阴影效果则适配到LAYER_TYPE_SOFTWARE
            mView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            canvas.drawPath(path, shadowHelper.getPaint());
        }
        backgroundDrawer.draw(canvas, rect, path);
        // The border gets the raw radii and the shadow flag to pick its own inset.
        borderDrawer.draw(canvas, rect, shadowHelper.hasShadow(), cornerRadius.getRadii());
    }

    /**
     * 创建一个圆角的Path
     * @param view view
     */
    private void updatePath(View view) {
        if (path == null) {
            path = new Path();
        }
        path.reset();
        if (rect == null) {
            rect = new RectF();
        }
        // Insets every side by the shadow size, e.g. a 200x100 view with shadow 10 gives rect
        // 10,10,190,90, leaving room for the shadow outside the path.
        rect.set(shadowHelper.getShadowSize(), shadowHelper.getShadowSize(),
                view.getWidth() - shadowHelper.getShadowSize(),
                view.getHeight() - shadowHelper.getShadowSize());
        path.addRoundRect(rect, cornerRadius.getRadii(), Path.Direction.CW);
    }

    /**
     * 获取阴影距离，用于处理padding
     * @return 如果设置了阴影则加上阴影宽度
     */
    int getShadowSize() {
        // Guards callers that ask for the size before init has run.
        if (shadowHelper == null) {
            return 0;
        }
        return shadowHelper.getShadowSize();
    }

    /**
     * 为QkLinearLayout进行按下事件的绑定
     * @param event 手势事件
     */
    void onTouchEvent(MotionEvent event) {
        if (mView == null) {
            return;
        }
        // Touches are ignored unless a click effect is enabled or pressed colors exist.
        if (!clickEnabled && !backgroundDrawer.hasSelectColors()) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                Log.d("onTouchEvent", "onTouchEvent: ACTION_DOWN");
                break;
            // Other actions, such as moves, keep the current state.
            default:
                Log.d("onTouchEvent", "onTouchEvent: default" + event.getAction());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setSelected(false);
                Log.d("onTouchEvent", "onTouchEvent: ACTION_UP");
                break;
        }
    }

    /**
     * 当手机按下时设置背景的状态为按下高亮状态，则进行相应效果的绘制
     * @param selected 传true进行按下处理，传false置正常状态
     */
    void setSelected(boolean selected) {
        if (backgroundDrawer == null) {
            return;
        }
        // A view that is itself selected stays highlighted after release; pressing always
        // invalidates, while releasing invalidates only when the state actually changes.
        if (mView.isSelected() || selected) {
            backgroundDrawer.setSelected(true);
            mView.invalidate();
        } else {
            if (backgroundDrawer.isSelected()) {
                backgroundDrawer.setSelected(false);
                mView.invalidate();
            }
        }
    }

    public QkViewHelper setClickAlpha(float alpha) {
        // Only values strictly between 0 and 1 apply, and any such value also turns on the click
        // effect; returns this for chaining.
        if (backgroundDrawer != null && alpha > 0 && alpha < 1) {
            clickEnabled = true;
            backgroundDrawer.setSelectAlpha(alpha);
        }
        return this;
    }
}
