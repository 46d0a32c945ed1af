/*
 * Builds one image load with chained calls. load, placeholder, error, round and the other setters
 * record options in fields and return this. into stores the view and hands the whole request to
 * ImageDispatcher's default loader, which reads the options back through the getters. Nothing is
 * loaded until into is called.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.load.Transformation;
import com.norvarel.cydarex.ui.round.RoundCornersTransformation;

import java.io.File;

import app.imageloader.ImageDispatcher;

/**
 * One image load: where the image comes from, how it is shown, and the view it goes into.
 * into(view) hands it to ImageDispatcher's loader. The loader also reads a uri, a transformation,
 * a size, cross-fade and bitmap mode, which no caller sets: they keep their defaults.
 */
public class ImageRequest {

    /**
     * Context and fragment are fixed at construction. The fragment is null for requests made
     * through ImageRequests.
     */
    private final Context context;
    private final Fragment fragment;
    /**
     * Set only by into, just before dispatch.
     */
    private View targetView;
    /**
     * The three load overloads set separate fields and none clears the others. If more than one is
     * called, all stay set and the loader chooses among them.
     */
    private String imageUrl;
    private File file;
    private Uri uri;
    /**
     * Resource ids stay 0 when not set.
     */
    private int imageResourceId;
    private int placeHolderResourceId;
    private int errorResourceId;
    /**
     * 0 when round was not called.
     */
    private int roundingRadius;
    private RoundCornersTransformation.CornerType cornerType;
    private Transformation<Bitmap> transformation;
    private boolean circle;
    private int borderWidth;
    /**
     * Stored by border together with borderWidth.
     */
    private int borderColor;
    private int imageWidth;
    private int imageHeight;
    private boolean blur;
    private boolean crossFade;
    private boolean gif;
    private boolean bitmap;
    /**
     * Meaningful only when gif is set. asGif sets both together.
     */
    private int gifLoopCount;
    /**
     * Both listeners stay null unless set, so the loader must allow for no listener.
     */
    private ImageLoadListener imageLoadListener;
    private ProgressListener progressListener;

    public ImageRequest(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public ImageRequest load(String url) {
        this.imageUrl = url;
        return this;
    }

    public ImageRequest load(File file) {
        this.file = file;
        return this;
    }

    public ImageRequest load(int resourceId) {
        this.imageResourceId = resourceId;
        return this;
    }

    public ImageRequest placeholder(int resourceId) {
        this.placeHolderResourceId = resourceId;
        return this;
    }

    public ImageRequest error(int resourceId) {
        this.errorResourceId = resourceId;
        return this;
    }

    public ImageRequest round(int radius) {
        this.roundingRadius = radius;
        return this;
    }

    public ImageRequest corners(RoundCornersTransformation.CornerType cornerType) {
        this.cornerType = cornerType;
        return this;
    }

    public ImageRequest circle() {
        this.circle = true;
        return this;
    }

    public ImageRequest border(int width, int color) {
        this.borderWidth = width;
        this.borderColor = color;
        return this;
    }

    public ImageRequest blur() {
        this.blur = true;
        return this;
    }

    public ImageRequest asGif(int loopCount) {
        this.gif = true;
        this.gifLoopCount = loopCount;
        return this;
    }

    public ImageRequest listener(ImageLoadListener listener) {
        this.imageLoadListener = listener;
        return this;
    }

    public ImageRequest progress(ProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    /**
     * The view must be stored before dispatch because the loader reads it through getTargetView.
     * Calling into again dispatches the same request a second time.
     */
    public void into(View view) {
        this.targetView = view;
        ImageDispatcher.getDefault().load(this);
    }

    public Context getContext() {
        return context;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public View getTargetView() {
        return targetView;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public File getFile() {
        return file;
    }

    public Uri getUri() {
        return uri;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public int getPlaceHolderResourceId() {
        return placeHolderResourceId;
    }

    public int getErrorResourceId() {
        return errorResourceId;
    }

    public int getRoundingRadius() {
        return roundingRadius;
    }

    public RoundCornersTransformation.CornerType getCornerType() {
        return cornerType;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }

    public boolean isCircle() {
        return circle;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public boolean isBlur() {
        return blur;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isGif() {
        return gif;
    }

    public boolean isBitmap() {
        return bitmap;
    }

    public int getGifLoopCount() {
        return gifLoopCount;
    }

    public ImageLoadListener getImageLoadListener() {
        return imageLoadListener;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }
}
