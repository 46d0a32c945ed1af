/*
 * Wraps an image fragment in a Runnable whose run calls its loadImage, so the load can be posted
 * to a view's queue.
 */
package com.norvarel.bridge.function.uploadimage;

final class ImageLoadRunnable implements Runnable {

    private final ImageViewFragment fragment;

    private ImageLoadRunnable(ImageViewFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ImageViewFragment fragment) {
        return new ImageLoadRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.loadImage();
    }
}
