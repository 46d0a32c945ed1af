/*
 * Makes ImageRequests for one context. Each request has no fragment, so the loader works with the
 * context alone.
 */
package app.imageloader;

import android.content.Context;

import app.image.ImageRequest;

/**
 * Starts image requests for a context:
 * ImageRequests.requestFor(ctx).newRequest().load(url).into(view).
 */
public class ImageRequests {

    private final Context context;

    private ImageRequests(Context context) {
        this.context = context;
    }

    public static ImageRequests requestFor(Context context) {
        return new ImageRequests(context);
    }

    public ImageRequest newRequest() {
        // Each call returns a fresh request that shares only the context.
        return new ImageRequest(context, null);
    }
}
