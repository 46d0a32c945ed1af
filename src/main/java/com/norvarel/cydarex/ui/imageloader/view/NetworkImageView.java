/*
 * An ImageView that loads a URL into itself through ImageRequests, reporting to an optional
 * listener, and that can lay its image out as a top-aligned crop. The crop is active only while
 * customScaleType equals SCALE_TYPE_TOP_CROP. Both the drawable's size and the view's size feed
 * the scale, so the matrix is recomputed whenever either the drawable or the frame changes.
 */
package com.norvarel.cydarex.ui.imageloader.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.image.ImageLoadListener;
import app.imageloader.ImageRequests;

/**
 * An ImageView that loads its image from a URL through the app's image loader.
 * The custom scale type "scale_type_top_crop" fills the view and keeps the image's top edge.
 */
public class NetworkImageView extends ImageView {

    private static final String SCALE_TYPE_TOP_CROP = "scale_type_top_crop";

    private ImageLoadListener imageLoadListener;
    private String customScaleType;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setImage reads the listener when it builds the request, so set it first. Returns this for
     * chaining.
     */
    public NetworkImageView setImageLoadListener(ImageLoadListener listener) {
        this.imageLoadListener = listener;
        return this;
    }

    public void setImage(String url) {
        ImageRequests.requestFor(getContext()).newRequest().load(url).listener(imageLoadListener).into(this);
    }

    /**
     * Any other value leaves the current ScaleType as it is; applyTopCrop then simply stops
     * changing the matrix.
     */
    public void setCustomScaleType(String scaleType) {
        customScaleType = scaleType;
        if (SCALE_TYPE_TOP_CROP.equals(scaleType)) {
            // With MATRIX, ImageView draws using the image matrix that applyTopCrop sets.
            setScaleType(ScaleType.MATRIX);
            applyTopCrop();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyTopCrop();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // setFrame runs when layout gives the view new bounds. Recomputing here keeps the scale
        // right after a size change.
        boolean changed = super.setFrame(l, t, r, b);
        applyTopCrop();
        return changed;
    }

    private void applyTopCrop() {
        Drawable drawable = getDrawable();
        // Drawables with no intrinsic size, such as plain colors, report -1 and are skipped, which
        // also avoids dividing by zero.
        if (!SCALE_TYPE_TOP_CROP.equals(customScaleType) || drawable == null
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The larger ratio makes the image cover the view. Example: a 200x300 view and a 100x100
        // image give scale max(2, 3) = 3, so the image is drawn at 300x300.
        float scale = Math.max((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Continuing the example, dx = (200 - 300) / 2 = -50 centers the image horizontally, and
        // dy = 0 keeps its top edge at the top of the view.
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f, 0);
        setImageMatrix(matrix);
    }
}
