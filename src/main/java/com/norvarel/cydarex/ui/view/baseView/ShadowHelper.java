/*
 * Configures one Paint that draws the view's shadow from three attributes: color, size and
 * direction. The constructor reads them and applies the effect once; the helper then uses
 * hasShadow and getShadowSize to inset its path and getPaint to draw the shadow before the
 * background. A size of zero means no shadow effect and no inset.
 */
package com.norvarel.cydarex.ui.view.baseView;

import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

import com.norvarel.cydarex.ui.R;

public class ShadowHelper {

    private int shadowSize = 0; //阴影盒子大小
    private int shadowColor = 0; //阴影颜色
    private int shadowOrientation = 0; //阴影的方向，四角八方
    private BlurMaskFilter.Blur blur = BlurMaskFilter.Blur.OUTER; //实现阴影的样式 external shadow  default
    private Paint paint; //Paint负责进行阴影效果的绘制

    /**
     * 初始化shadow
     * @param typedArray 获取用户自定义属性
     */
    ShadowHelper(TypedArray typedArray) {
        shadowColor = typedArray.getColor(R.styleable.QkLinearLayout_view_shadow_color, shadowColor);
        // Truncated to whole pixels; the same value insets the drawing rect on all sides.
        shadowSize = (int) typedArray.getDimension(R.styleable.QkLinearLayout_view_shadow_size,
                shadowSize);
        shadowOrientation = typedArray.getInt(R.styleable.QkLinearLayout_view_shadow_orientation,
                shadowOrientation);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(shadowColor);
        applyShadow();
    }

    /**
     * 应用阴影效果，默认外层阴影由BlurMaskFilter实现，有方向的阴影通过Paint原配方法实现
     */
    private void applyShadow() {
        if (hasShadow()) {
            // Directional shadows blur and shift by half the size, e.g. size 10 gives radius 5
            // moved 5 pixels.
            int offset = shadowSize / 2;
            switch (shadowOrientation) {
                // Orientation 0 blurs outward around the whole shape, using the full size as
                // radius.
                case 0:
                    paint.setMaskFilter(new BlurMaskFilter(shadowSize, blur));
                    break;
                // 1 to 4 shift left, up, right and down; 5 to 8 shift up-left, up-right,
                // down-right and down-left.
                case 1:
                    paint.setShadowLayer(offset, -offset, 0, shadowColor);
                    break;
                case 2:
                    paint.setShadowLayer(offset, 0, -offset, shadowColor);
                    break;
                case 3:
                    paint.setShadowLayer(offset, offset, 0, shadowColor);
                    break;
                case 4:
                    paint.setShadowLayer(offset, 0, offset, shadowColor);
                    break;
                case 5:
                    paint.setShadowLayer(offset, -offset, -offset, shadowColor);
                    break;
                case 6:
                    paint.setShadowLayer(offset, offset, -offset, shadowColor);
                    break;
                case 7:
                    paint.setShadowLayer(offset, offset, offset, shadowColor);
                    break;
                case 8:
                    paint.setShadowLayer(offset, -offset, offset, shadowColor);
                    break;
                // Any other value leaves the paint without an effect, so the path is drawn as a
                // plain fill in the shadow color while the inset still applies.
                default:
                    break;
            }
        }
    }

    /**
     * 获取阴影宽度
     * @return 阴影所占宽度
     */
    int getShadowSize() {
        return shadowSize;
    }

    /**
     * 判断阴影是否存在
     * @return true有阴影 false无阴影
     */
    boolean hasShadow() {
        // Only the size decides; a zero color with a positive size still counts as a shadow.
        return shadowSize > 0;
    }

    /**
     * paint对阴影进行绘制
     * @return paint
     */
    Paint getPaint() {
        return paint;
    }

}
