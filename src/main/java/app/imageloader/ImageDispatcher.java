package app.imageloader;

import app.loader.ImageLoader;
import app.loader.glide.GlideImageLoader;

/**
 * Holds the image loader that every request goes to: Glide's.
 */
public class ImageDispatcher {

    private static final ImageLoader DEFAULT = new GlideImageLoader();

    public static ImageLoader getDefault() {
        return DEFAULT;
    }
}
