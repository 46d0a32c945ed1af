/*
 * Dims a view to a given alpha while it is pressed and restores full opacity on release, on
 * cancel, or when the finger moves outside the view's bounds plus the system touch slop. Callers
 * pass every touch event through handleTouch or handleTouchInRect.
 */
package app.ui.touch;

import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 自定义View的OnTouch事件监听。示例，监听Button上的OnTouch事件，实现效果：ACTION_DOWN时控件变透明，ACTION_UP时恢复原有效果。
 */
public class TouchAlphaHelper {

    /**
     * -1 means not yet loaded; the slop is read once from the first view's context and then reused
     * for all views.
     */
    private static int touchSlop = -1;

    /**
     * ACTION_DOWN时控件的透明度
     * 例如，传入alpha值为0.8，那么ACTION_DOWN时控件的透明度即为0.8
     */
    public static void handleTouch(View v, MotionEvent event, float alpha) {
        if (v == null) {
            return;
        }

        // The rect is built from the view's position in its parent, but isInsideSlop uses only its
        // width and height.
        handleTouchInRect(v, event, new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()), alpha);
    }

    /**
     * @param rect 有效的范围，如果ACTION_MOVE的事件不在此范围内（Margin，padding不影响此范围），则不会生效
     */
    public static void handleTouchInRect(View v, MotionEvent event, Rect rect, float alpha) {

        if (touchSlop == -1) {
            touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
        }

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                setViewAlpha(v, true, alpha);
                // 继续执行ACTION_MOVE的范围检查
            case MotionEvent.ACTION_MOVE:
                // ACTION_DOWN falls through to here, so a press that starts outside the area is
                // restored at once. Once a move has restored the view, moving back inside does not
                // dim it again.
                if (!isInsideSlop(event.getX(), event.getY(), touchSlop, rect)) {
                    setViewAlpha(v, false, alpha);
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setViewAlpha(v, false, alpha);

                break;
        }
    }

    private static void setViewAlpha(View v, boolean isDown, float alpha) {
        // Release always sets alpha 1, not whatever alpha the view had before the press.
        v.setAlpha(isDown ? alpha : 1);
    }

    /**
     * Coordinates are relative to the view, and the edges are widened by the slop; for a 100x50
     * rect and slop 8, x must be in [-8, 108) and y in [-8, 58).
     */
    public static boolean isInsideSlop(float x, float y, float touchSlop, Rect rect) {
        return x >= -touchSlop && y >= -touchSlop
                && x < rect.right - rect.left + touchSlop
                && y < rect.bottom - rect.top + touchSlop;
    }
}
