/*
 * Fills the view's rounded path with either a solid color or a linear gradient, and switches to a
 * separate pressed appearance while selected. The constructor picks the normal and pressed colors
 * from attributes; the helper toggles the selected flag on touch and calls draw with the current
 * bounds and the path it built. A list with one color is drawn as a solid fill, while a list with
 * two or more becomes a LinearGradient rebuilt on each draw for the passed bounds. The single
 * Paint is shared between both states, so its shader, color and alpha carry over from one draw to
 * the next.
 */
package com.norvarel.cydarex.ui.view.baseView;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.norvarel.cydarex.ui.R;

import java.util.ArrayList;
import java.util.List;

public class GradientBackground {

    /**
     * Empty means no background is drawn at all; one entry is a solid color, more entries are
     * gradient stops.
     */
    private List<Integer> normalColors; //背景颜色列表
    /**
     * Empty means the pressed state only dims the normal fill using alpha.
     */
    private List<Integer> selectColors; //选中时背景颜色列表

    /**
     * 0 or any unlisted value runs left to right, 1 top to bottom, 2 top-left to bottom-right, 3
     * bottom-left to top-right; see createShader.
     */
    private int orientation = 0; //渐变色方向
    private Paint paint;
    private boolean isSelect = false; //判断是否处于按下状态

    /**
     * Converted to the 0-255 range in draw, so 0.7 gives (int) 178.5 = 178.
     */
    float alpha = 0.7f; //按下时的alpha值

    /**
     * 构造器初始化
     * @param typedArray 读取用户自定义属性
     */
    GradientBackground(TypedArray typedArray) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        normalColors = new ArrayList<>();
        selectColors = new ArrayList<>();

        // A null array leaves both lists empty, so draw paints nothing until colors are set
        // through the setters.
        if (typedArray == null) {
            return;
        }

        int normalColor = typedArray.getColor(R.styleable.QkLinearLayout_view_bg, 0);

        int normalStartColor = typedArray.getColor(R.styleable.QkLinearLayout_view_start_bg, 0);
        int normalEndColor = typedArray.getColor(R.styleable.QkLinearLayout_view_end_bg, 0);

        int selectColor = typedArray.getColor(R.styleable.QkLinearLayout_view_select_bg, 0);

        int selectStartColor = typedArray.getColor(R.styleable.QkLinearLayout_view_select_start_bg, 0);
        int selectEndColor = typedArray.getColor(R.styleable.QkLinearLayout_view_select_end_bg, 0);

        orientation = typedArray.getInt(R.styleable.QkLinearLayout_view_bg_orientation, orientation);

        // A color of 0 is treated as unset; a solid color wins over a gradient, and a gradient
        // with only one end given still uses 0 for the other end.
        if (normalColor != 0) {
            setBackgroundColor(normalColor);
        } else if (normalStartColor != 0 || normalEndColor != 0) {
            setGradientColors(normalStartColor, normalEndColor);
        }

        if (selectColor != 0) {
            setSelectColor(selectColor);
        } else if(selectStartColor != 0 || selectEndColor != 0) {
            setSelectGradientColors(selectStartColor, selectEndColor);
        }
    }

    /**
     * 根据渐变色开始结束的颜色以及方向创建shader
     * @param rectF 绘制区域
     * @param colors 所有渐变的颜色值
     * @return shader
     */
    private Shader createShader(RectF rectF, List<Integer> colors) {
        Shader shader = null;
        // Copies the boxed list into the int array LinearGradient needs; the null positions
        // argument spreads the colors evenly.
        final int[] value = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            value[i] = colors.get(i);
        }
        // Coordinates come from the rect's width and height only, e.g. a 200x100 rect with
        // orientation 2 runs from 0,0 to 200,100.
        switch (orientation) {
            default:
                shader = new LinearGradient(0, rectF.height(), rectF.width(), rectF.height(), value, null,
                        Shader.TileMode.CLAMP);
                break;
            case 1:
                shader = new LinearGradient(rectF.width(), 0, rectF.width(), rectF.height(), value, null,
                        Shader.TileMode.CLAMP);
                break;
            case 2:
                shader = new LinearGradient(0, 0, rectF.width(), rectF.height(), value, null,
                        Shader.TileMode.CLAMP);
                break;
            case 3:
                shader = new LinearGradient(0, rectF.height(), rectF.width(), 0, value, null, Shader.TileMode.CLAMP);
                break;
        }
        return shader;
    }

    /**
     * 绘制背景
     * @param canvas 画布
     */
    public void draw(Canvas canvas, RectF rectF, Path path){
        // No normal colors means nothing is drawn, even when pressed colors exist.
        if (normalColors.isEmpty()) {
            return;
        }
        if (isSelect) {
            if (selectColors.isEmpty()) {
                // Keeps the shader or color left on the paint by the previous draw and only lowers
                // its alpha, so the normal fill is redrawn dimmed.
                paint.setAlpha((int) (alpha*255));
            } else {
                if (selectColors.size() > 1) {
                    // Alpha is reset because an earlier dimmed press may have left it lowered.
                    paint.setAlpha(255);
                    paint.setShader(createShader(rectF, selectColors));
                } else {
                    paint.setShader(null);
                    // setColor also replaces the paint's alpha with the color's own alpha.
                    paint.setColor(selectColors.get(0));
                }
            }
        } else {
            paint.setAlpha(255);
            if (normalColors.size() > 1) {
                paint.setShader(createShader(rectF,normalColors));
            } else {
                paint.setShader(null);
                paint.setColor(normalColors.get(0));
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Lets the helper track presses even when no click alpha was configured.
     */
    boolean hasSelectColors() {
        return !selectColors.isEmpty();
    }

    /**
     * 当手机按下时设置背景的状态为按下高亮状态，则进行相应效果的绘制
     * @param selected 传true进行按下处理，传false置正常状态
     */
    public void setSelected(boolean selected) {
        // Only stores the flag; the caller must invalidate the view for it to show.
        isSelect = selected;
    }

    /**
     * 判断背景是否处于按下状态
     * @return 是否按下
     */
    public boolean isSelected() {
        return isSelect;
    }

    /**
     * 通过静态值设置背景
     * @param bgColor 设置背景色
     */
    void setBackgroundColor(int bgColor) {
        normalColors.clear();
        normalColors.add(bgColor);
    }

    /**
     * 设置背景渐变色
     * @param gradientColors 可有多个背景渐变色
     */
    void setGradientColors(int... gradientColors) {
        normalColors.clear();
        for (int gradientColor : gradientColors) {
            normalColors.add(gradientColor);
        }
    }

    /**
     * 设置按下时静态背景色
     * @param selectColor 设置按下时背景色
     */
    void setSelectColor(int selectColor) {
        selectColors.clear();
        selectColors.add(selectColor);
    }

    /**
     * 设置按下时渐变背景色
     * @param selectGradientColors 可有多个背景渐变色
     */
    void setSelectGradientColors(int... selectGradientColors) {
        selectColors.clear();
        for (int selectGradientColor : selectGradientColors) {
            selectColors.add(selectGradientColor);
        }
    }

    /**
     * Not range-checked here; the helper forwards only values strictly between 0 and 1.
     */
    void setSelectAlpha(float alpha) {
        this.alpha = alpha;
    }
}
