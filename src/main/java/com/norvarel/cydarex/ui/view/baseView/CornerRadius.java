/*
 * Holds the eight corner radii shared by the background, shadow and border paths, filled once from
 * the view's radius attributes and replaceable afterwards through setRadii.
 */
package com.norvarel.cydarex.ui.view.baseView;

import android.content.res.TypedArray;

import com.norvarel.cydarex.ui.R;

//专门处理圆角事件
class CornerRadius {
    private float[] radii; //圆角 0,1->lt  2,3->rt  4,5->rb  6,7->lb

    //获取用户自定义属性，执行初始化
    CornerRadius(TypedArray typedArray) {
        radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        // Dimensions are truncated to whole pixels, so 12.6 becomes 12.
        int radius = (int) typedArray.getDimension(R.styleable.QkLinearLayout_view_radius, 0);
        int leftTopRadius = (int) typedArray.getDimension(R.styleable.QkLinearLayout_view_radius_LT, 0);
        int leftBottomRadius = (int) typedArray.getDimension(R.styleable.QkLinearLayout_view_radius_LB, 0);
        int rightTopRadius = (int) typedArray.getDimension(R.styleable.QkLinearLayout_view_radius_RT, 0);
        int rightBottomRadius = (int) typedArray.getDimension(R.styleable.QkLinearLayout_view_radius_RB, 0);
        // A positive uniform radius overrides all four per-corner values; otherwise each corner
        // uses its own attribute, which defaults to 0.
        if (radius > 0) {
            setRadii(radius, radius, radius, radius);
        } else {
            setRadii(leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius);
        }
    }

    /**
     * Returns the live array, so later setRadii calls show up in any path built from it
     * afterwards.
     */
    float[] getRadii() {
        return radii;
    }

    /**
     * 设置圆角
     * @param leftTopRadius 左上角圆角
     * @param rightTopRadius 右上角圆角
     * @param rightBottomRadius 右下角圆角
     * @param leftBottomRadius 左下角圆角
     */
    void setRadii(float leftTopRadius, float rightTopRadius, float rightBottomRadius,
                  float leftBottomRadius) {
        // Each corner gets an x and y pair with equal values, giving circular corners in the
        // top-left, top-right, bottom-right, bottom-left order that Path.addRoundRect expects.
        radii[0] = leftTopRadius;
        radii[1] = leftTopRadius;
        radii[2] = rightTopRadius;
        radii[3] = rightTopRadius;
        radii[4] = rightBottomRadius;
        radii[5] = rightBottomRadius;
        radii[6] = leftBottomRadius;
        radii[7] = leftBottomRadius;
    }
}
