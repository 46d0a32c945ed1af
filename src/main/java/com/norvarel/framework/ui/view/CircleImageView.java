/*
 * Image view that clips its drawable to a circle or a rounded rectangle, can tint that shape with
 * a mask color, and strokes up to two borders around it. The constructor reads the XML attributes
 * and builds the paint, the paths and the radius arrays. onSizeChanged derives the border and
 * content rectangles from the measured size. onDraw draws the image into an offscreen layer,
 * erases whatever lies outside the shape with a PorterDuff mode, and then draws the borders on
 * top. The setters update their fields and either rebuild the geometry through refreshShape or
 * just invalidate.
 */
package com.norvarel.framework.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.ui.R;

public class CircleImageView extends AppCompatImageView {

    /* 毛笔 */
    private Paint paint;
    /* 画圆路线 */
    private Path path;
    /* 需要绘画的控件的宽和高 */
    private int width, height;
    /**
     * Half the shorter side, set in updateContentRect; only read when isCircle is true.
     */
    private float radius;
    /* 图片的模式 */
    private Xfermode xfermode;
    /* 分别对应边框宽，颜色，内边框宽，颜色值，圆角半径 */
    private boolean isCircle;
    private int borderWidth;
    private int borderColor = Color.WHITE;
    private int innerBorderWidth;
    private int innerBorderColor = Color.WHITE;
    /**
     * When greater than zero, overrides the four per-corner radii in updateRadii.
     */
    private int cornerRadius;
    private int cornerTopLeftRadius;
    private int cornerTopRightRadius;
    private int cornerBottomLeftRadius;
    private int cornerBottomRightRadius;
    /* 遮罩图层颜色 */
    private int maskColor;
    private Path clipPath;
    private Context context;
    /**
     * When true, the image is drawn at full size and clipped to the border rectangle; when false,
     * it is scaled down to fit inside the borders.
     */
    private boolean isCoverSrc;
    /* 边框的圆角半径 */
    private float[] cornerRadii;
    /* 图片区域的圆角半径 */
    private float[] borderRadii;
    private RectF contentRect;
    private RectF borderRect;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UICircleImageView, 0, 0);
        // Only attributes present in the XML are visited, so absent ones keep the field defaults
        // above.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.UICircleImageView_is_cover_src) {
                isCoverSrc = typedArray.getBoolean(attr, isCoverSrc);
            }
            else if (attr == R.styleable.UICircleImageView_is_circle) {
                isCircle = typedArray.getBoolean(attr, isCircle);
            }
            else if (attr == R.styleable.UICircleImageView_border_width) {
                borderWidth = typedArray.getDimensionPixelSize(attr, borderWidth);
            }
            else if (attr == R.styleable.UICircleImageView_border_color) {
                borderColor = typedArray.getColor(attr, borderColor);
            }
            else if (attr == R.styleable.UICircleImageView_inner_border_width) {
                innerBorderWidth = typedArray.getDimensionPixelSize(attr, innerBorderWidth);
            }
            else if (attr == R.styleable.UICircleImageView_inner_border_color) {
                innerBorderColor = typedArray.getColor(attr, innerBorderColor);
            }
            else if (attr == R.styleable.UICircleImageView_corner_radius_uicicle) {
                cornerRadius = typedArray.getDimensionPixelSize(attr, cornerRadius);
            }
            else if (attr == R.styleable.UICircleImageView_corner_top_left_radius) {
                cornerTopLeftRadius = typedArray.getDimensionPixelSize(attr, cornerTopLeftRadius);
            }
            else if (attr == R.styleable.UICircleImageView_corner_top_right_radius) {
                cornerTopRightRadius = typedArray.getDimensionPixelSize(attr, cornerTopRightRadius);
            }
            else if (attr == R.styleable.UICircleImageView_corner_bottom_left_radius) {
                cornerBottomLeftRadius = typedArray.getDimensionPixelSize(attr, cornerBottomLeftRadius);
            }
            else if (attr == R.styleable.UICircleImageView_corner_bottom_right_radius) {
                cornerBottomRightRadius = typedArray.getDimensionPixelSize(attr, cornerBottomRightRadius);
            }
            else if (attr == R.styleable.UICircleImageView_mask_color) {
                maskColor = typedArray.getColor(attr, maskColor);
            }
        }
        typedArray.recycle();

        // Each array holds eight values, an x and a y radius per corner, in the top-left,
        // top-right, bottom-right, bottom-left order that Path.addRoundRect expects.
        cornerRadii = new float[8];
        borderRadii = new float[8];
        borderRect = new RectF();
        contentRect = new RectF();
        paint = new Paint();
        path = new Path();

        // Up to API 27 the shape itself is drawn with DST_IN, which keeps layer pixels only inside
        // the shape. Later versions instead draw the area outside the shape with DST_OUT, which
        // erases it; that approach needs the extra clipPath.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        }
        else {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            clipPath = new Path();
        }
        // The radii depend on borderWidth and the inner border rule depends on isCircle, both read
        // from XML above, so these calls come after the attribute loop.
        updateRadii();
        updateInnerBorder();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The border rect must be updated first, because with isCoverSrc the content rect copies
        // it.
        updateBorderRect();
        updateContentRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A separate layer bounded by contentRect confines the PorterDuff erase to the image just
        // drawn, so pixels behind the view stay intact.
        canvas.saveLayer(contentRect, null, Canvas.ALL_SAVE_FLAG);
        if (!isCoverSrc) {
            // Shrinks the image about the view center so it fits inside both borders: width 100
            // with borderWidth 4 and innerBorderWidth 2 gives (100 - 8 - 4) / 100 = 0.88.
            float scaleWidth = (width * 1.0f - borderWidth * 2f - innerBorderWidth * 2f) / width;
            float scaleHeight = (height * 1.0f - borderWidth * 2f - innerBorderWidth * 2f) / height;
            canvas.scale(scaleWidth, scaleHeight, width / 2f, height / 2f);
        }
        super.onDraw(canvas);
        //重置毛笔和路径
        paint.reset();
        path.reset();
        //是否需要绘制圆形，或者圆角矩形
        if (isCircle) {
            path.addCircle(width / 2f, height / 2f, radius, Path.Direction.CCW);
        }
        else {
            // The clip uses borderRadii, which are the corner radii reduced by half the border
            // width, so the image corners follow the inner edge of the stroke.
            path.addRoundRect(contentRect, borderRadii, Path.Direction.CCW);
        }
        paint.setAntiAlias(true);//抗锯齿
        paint.setStyle(Paint.Style.FILL);//填充
        paint.setXfermode(xfermode);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(path, paint);
        }
        else {
            // The rectangle minus the shape leaves only the area outside the rounded corners or
            // the circle, which DST_OUT then clears.
            clipPath.addRect(contentRect, Path.Direction.CCW);
            clipPath.op(path, Path.Op.DIFFERENCE);
            canvas.drawPath(clipPath, paint);
        }
        // The mask is drawn in normal mode over the same shape, tinting the visible image; a
        // maskColor of zero skips it.
        paint.setXfermode(null);
        if (maskColor != 0) {
            paint.setColor(maskColor);
            canvas.drawPath(path, paint);
        }
        canvas.restore();
        // Borders are drawn after restore, outside the layer, so the erase step cannot cut into
        // them.
        drawBorder(canvas);
    }

    /**
     * 绘制边框
     * @param canvas
     */
    private void drawBorder(Canvas canvas) {
        if (isCircle) {
            if (borderWidth > 0) {
                // The stroke is centered on the path, so shrinking the radius by half the width
                // keeps the border inside the view. Radius 50 and width 4 put the path at 48 and
                // the stroke from 46 to 50.
                drawCircleBorder(canvas, borderWidth, borderColor, radius - borderWidth / 2f);
            }
            if (innerBorderWidth > 0) {
                // The inner border sits just inside the outer one. Radius 50, border 4 and inner 2
                // put the path at 45 and the stroke from 44 to 46.
                drawCircleBorder(canvas, innerBorderWidth, innerBorderColor, radius - borderWidth - innerBorderWidth / 2f);
            }
        }
        else {
            // Rounded rectangles get only the outer border, which matches updateInnerBorder
            // zeroing the inner width for them.
            if (borderWidth > 0) {
                drawRoundRectBorder(canvas, borderWidth, borderColor, borderRect, cornerRadii);
            }
        }
    }

    /**
     * 画圆形边框
     * @param canvas
     * @param borderWidth
     * @param color
     * @param radius
     */
    private void drawCircleBorder(Canvas canvas, int borderWidth, int color, float radius) {
        setupStroke(borderWidth, color);
        path.addCircle(width / 2f, height / 2f, radius, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    /**
     * 画圆角矩形边框
     * @param canvas
     * @param borderWidth
     * @param color
     * @param rect
     * @param radii
     */
    private void drawRoundRectBorder(Canvas canvas, int borderWidth, int color, RectF rect, float[] radii) {
        setupStroke(borderWidth, color);
        path.addRoundRect(rect, radii, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    /**
     * 设置边框画笔
     * @param strokeWidth
     * @param color
     */
    private void setupStroke(int strokeWidth, int color) {
        // Resetting the shared path discards the clip shape built in onDraw, so each border path
        // is drawn on its own.
        path.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 设置矩形区域的大小
     */
    private void updateBorderRect() {
        if (!isCircle) {
            // Inset by half the border so the centered stroke stays within the view: width 200 and
            // border 4 give left 2 and right 198.
            borderRect.set(borderWidth / 2f, borderWidth / 2f, width - borderWidth / 2f, height - borderWidth / 2f);
        }
    }

    /**
     * 设置图片区域矩形的位置
     */
    private void updateContentRect() {
        if (isCircle) {
            // Circle mode ignores isCoverSrc. For 200 by 100, the radius is 50 and the content
            // square runs from 50 to 150 horizontally and from 0 to 100 vertically.
            radius = Math.min(width, height) / 2f;
            contentRect.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius);
        }
        else {
            contentRect.set(0, 0, width, height);
            // isCoverSrc为true时图片区域与边框矩形一致
            if (isCoverSrc) {
                // contentRect copies borderRect, so it must be updated after updateBorderRect.
                contentRect.set(borderRect);
            }
        }
    }

    /**
     * 更新半径
     */
    private void updateRadii() {
        if (isCircle) {
            // Circles use only radius, so both arrays keep their previous values.
            return;
        }
        // A positive uniform radius overrides the per-corner values. Corner 10 with border 4 gives
        // 10 for the border stroke and 8 for the image clip.
        if (cornerRadius > 0) {
            for (int i = 0; i < cornerRadii.length; i++) {
                cornerRadii[i] = cornerRadius;
                borderRadii[i] = cornerRadius - borderWidth / 2f;
            }
        }
        else {
            cornerRadii[0] = cornerRadii[1] = cornerTopLeftRadius;
            cornerRadii[2] = cornerRadii[3] = cornerTopRightRadius;
            cornerRadii[4] = cornerRadii[5] = cornerBottomRightRadius;
            cornerRadii[6] = cornerRadii[7] = cornerBottomLeftRadius;

            borderRadii[0] = borderRadii[1] = cornerTopLeftRadius - borderWidth / 2f;
            borderRadii[2] = borderRadii[3] = cornerTopRightRadius - borderWidth / 2f;
            borderRadii[4] = borderRadii[5] = cornerBottomRightRadius - borderWidth / 2f;
            borderRadii[6] = borderRadii[7] = cornerBottomLeftRadius - borderWidth / 2f;
        }
    }

    /**
     * 属性变化后更新圆角和边框区域并重绘
     */
    private void refreshShape(boolean isChange) {
        // The per-corner setters pass true to clear the uniform radius; otherwise a positive
        // cornerRadius would keep overriding the new corner value.
        if (isChange) {
            cornerRadius = 0;
        }
        // Same order as in onSizeChanged: the border rectangle is set before the content
        // rectangle, which may copy it.
        updateRadii();
        updateBorderRect();
        updateContentRect();
        invalidate(); //重绘，会重新执行onDraw()
    }

    /**
     * 非圆形时不绘制内边框
     */
    private void updateInnerBorder() {
        // Runs at construction and after setInnerBorderWidth, so a non-circle view always keeps an
        // inner width of zero, and onDraw does not shrink the image for an inner border.
        if (!isCircle) {
            innerBorderWidth = 0;
        }
    }

    /**
     * 设置边框宽度
     */
    public void setBorderWidth(int borderWidth) {
        // Both rectangles and both radius arrays depend on the border width, so the whole geometry
        // is rebuilt. The argument goes through ScreenUtil.dip2px, whereas the XML value is read
        // directly as a pixel size.
        this.borderWidth = ScreenUtil.dip2px(context, borderWidth);
        refreshShape(false);
    }

    /**
     * 设置边框颜色
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        // A color change needs no geometry update, only a redraw.
        invalidate();
    }

    /**
     * 设置内边框宽度
     */
    public void setInnerBorderWidth(int innerBorderWidth) {
        // No rectangle depends on the inner width, because onDraw and drawBorder read it directly,
        // so a redraw is enough here.
        this.innerBorderWidth = ScreenUtil.dip2px(context, innerBorderWidth);
        updateInnerBorder();
        invalidate();
    }

    /**
     * 设置内边框颜色
     */
    public void setInnerBorderColor(int innerBorderColor) {
        this.innerBorderColor = innerBorderColor;
        invalidate();
    }

    /**
     * 设置圆角半径
     */
    public void setCornerRadius(int cornerRadius) {
        // refreshShape(false) keeps the new value in cornerRadius, which then overrides the
        // per-corner radii.
        this.cornerRadius = ScreenUtil.dip2px(context, cornerRadius);
        refreshShape(false);
    }

    public void setCornerTopLeftRadius(int cornerTopLeftRadius) {
        // Passing true clears cornerRadius, so this corner value is the one updateRadii uses.
        this.cornerTopLeftRadius = ScreenUtil.dip2px(context, cornerTopLeftRadius);
        refreshShape(true);
    }

    public void setCornerTopRightRadius(int cornerTopRightRadius) {
        this.cornerTopRightRadius = ScreenUtil.dip2px(context, cornerTopRightRadius);
        refreshShape(true);
    }

    public void setCornerBottomLeftRadius(int cornerBottomLeftRadius) {
        this.cornerBottomLeftRadius = ScreenUtil.dip2px(context, cornerBottomLeftRadius);
        refreshShape(true);
    }

    public void setCornerBottomRightRadius(int cornerBottomRightRadius) {
        this.cornerBottomRightRadius = ScreenUtil.dip2px(context, cornerBottomRightRadius);
        refreshShape(true);
    }

    /**
     * 设置蒙版颜色
     */
    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }
}
