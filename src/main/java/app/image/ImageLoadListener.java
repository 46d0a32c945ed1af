package app.image;

/**
 * Told once when a load ends: onSuccess when the image is shown, onFailed with the reason otherwise.
 */
public interface ImageLoadListener {

    void onSuccess();

    void onFailed(String exception);
}
