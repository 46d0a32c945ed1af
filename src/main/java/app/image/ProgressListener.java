package app.image;

/**
 * Told while the bytes of a network image arrive; contentLength is -1 when the server gives none.
 */
public interface ProgressListener {

    void onProgress(String url, long bytesRead, long contentLength);
}
