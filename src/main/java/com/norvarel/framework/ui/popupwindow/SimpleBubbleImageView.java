/*
 * Draws an ImageView inside a bubble outline. onDraw asks bubblePath for a rounded rectangle,
 * shrunk on the arrow side, joined with a triangle that reaches that edge of the view; it clips to
 * this outline, then draws the image or, with no drawable, fills the outline. path and rect are
 * reused on every draw, so the next call overwrites a returned Path.
 */
package com.norvarel.framework.ui.popupwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.norvarel.framework.ui.R;

/**
 * The background of BubblePopupWindow: its image (or, without one, a dark fill) cut to a rounded
 * bubble with an arrow, as its BubbleBean says. Without a BubbleBean it is a plain ImageView.
 */
public class SimpleBubbleImageView extends AppCompatImageView {
    private BubbleBean bubbleBean;
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleBubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(getResources().getColor(R.color.ui_bubble_bg));
    }

    public void setBubbleBean(BubbleBean bubbleBean) {
        this.bubbleBean = bubbleBean;
        // Redraws with the new shape; setting null goes back to plain ImageView drawing.
        invalidate();
    }

    /** The bubble's outline for a view of w x h px. */
    Path bubblePath(int w, int h) {
        path.reset();
        float density = getResources().getDisplayMetrics().density;
        float arrowH = 8 * density, arrowW = 12 * density;
        int side = bubbleBean.getArrowPosition();
        // The arrow's side gives up arrowH of the view to the triangle: with side 4, w 200, h 100
        // and density 2, the card runs from 0,0 to 200,84.
        rect.set(side == 1 ? arrowH : 0, side == 2 ? arrowH : 0, w - (side == 3 ? arrowH : 0), h - (side == 4 ? arrowH : 0));
        float r = bubbleBean.getRoundCorner();
        path.addRoundRect(rect, r, r, Path.Direction.CW);
        if (side < 1 || side > 4) {
            return path;
        }
        boolean vertical = side == 1 || side == 3;
        float length = vertical ? h : w;
        float margin = bubbleBean.getArrowMargin() * density + arrowW / 2;
        // Any arrowIndex other than 1 or 2 places the arrow from the start. Continuing the example
        // with arrowMargin 10: margin is 32, so at is 32, 100 or 168 for index 0, 1 or 2.
        float at = bubbleBean.getArrowIndex() == 1 ? length / 2 : bubbleBean.getArrowIndex() == 2 ? length - margin : margin;
        float edge = side == 1 ? rect.left : side == 2 ? rect.top : side == 3 ? rect.right : rect.bottom;
        // The tip reaches the view's own edge on the arrow side, here h, so the triangle for index
        // 0 runs 20,84 to 32,100 to 44,84.
        float tip = side == 1 || side == 2 ? 0 : (vertical ? w : h);
        Path arrow = new Path();
        if (vertical) {
            arrow.moveTo(edge, at - arrowW / 2);
            arrow.lineTo(tip, at);
            arrow.lineTo(edge, at + arrowW / 2);
        } else {
            arrow.moveTo(at - arrowW / 2, edge);
            arrow.lineTo(at, tip);
            arrow.lineTo(at + arrowW / 2, edge);
        }
        arrow.close();
        path.op(arrow, Path.Op.UNION);
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bubbleBean == null) {
            super.onDraw(canvas);
            return;
        }
        Path outline = bubblePath(getWidth(), getHeight());
        canvas.save();
        canvas.clipPath(outline);
        if (getDrawable() == null) {
            canvas.drawPath(outline, fill);
        } else {
            super.onDraw(canvas);
        }
        canvas.restore();
    }
}
