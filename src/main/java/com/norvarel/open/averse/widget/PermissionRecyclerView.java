/*
 * A RecyclerView whose height can be capped by a maxHeight layout attribute.
 */
package com.norvarel.open.averse.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.norvarel.open.averse.R;

public class PermissionRecyclerView extends RecyclerView {

    private int maxHeight;

    /**
     * Created from code, no attributes are read, so maxHeight stays 0 and measuring is unchanged.
     */
    public PermissionRecyclerView(Context context) {
        super(context);
    }

    public PermissionRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public PermissionRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleElement) {
        super(context, attrs, defStyleElement);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PermissionRecyclerView);
        // An unset attribute keeps the current value 0; match_parent and wrap_content read as
        // negative values and so leave the cap off.
        maxHeight = typedArray.getLayoutDimension(R.styleable.PermissionRecyclerView_maxHeight, maxHeight);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // With a positive cap the parent's height spec is replaced by AT_MOST maxHeight: a 300px
        // cap under an exact 800px spec measures at most 300px, and under an AT_MOST 200px spec
        // the limit becomes 300px, not 200px.
        int heightPixels = maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, heightPixels);
    }
}
