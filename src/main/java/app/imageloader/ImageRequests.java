package app.imageloader;

import android.content.Context;
import android.support.v4.app.Fragment;

import app.image.ImageRequest;

/**
 * Starts image requests for a context:
 * ImageRequests.requestFor(ctx).newRequest().load(url).into(view).
 */
public class ImageRequests {

    private final Context context;
    private final Fragment fragment;

    private ImageRequests(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public static ImageRequests requestFor(Context context) {
        return new ImageRequests(context, null);
    }

    public ImageRequest newRequest() {
        return new ImageRequest(context, fragment);
    }
}
