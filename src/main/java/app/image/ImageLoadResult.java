/*
 * Gathers one image load's outcome through chained setters that each return this, and formats it
 * as one line for the image statistics.
 */
package app.image;

/**
 * What one image load gave, for the image statistics: status is the download's ("1" done, "0" not),
 * statusDetail the load's ("1" shown, "0" failed).
 */
public class ImageLoadResult {

    private String imageUrl;
    /**
     * Unset numeric fields stay 0, so toString then shows e.g. "bytes=0 code=0 size=0x0".
     */
    private long bytesLoaded;
    private String status;
    private String statusDetail;
    private String errorMsg;
    private int errorCode;
    private int width;
    private int height;
    /**
     * Shown as "path=" in toString.
     */
    private String cacheKey;

    public ImageLoadResult setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ImageLoadResult setBytesLoaded(long bytesLoaded) {
        this.bytesLoaded = bytesLoaded;
        return this;
    }

    public ImageLoadResult setStatus(String status) {
        this.status = status;
        return this;
    }

    public ImageLoadResult setStatusDetail(String statusDetail) {
        this.statusDetail = statusDetail;
        return this;
    }

    public ImageLoadResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public ImageLoadResult setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public ImageLoadResult setWidth(int width) {
        this.width = width;
        return this;
    }

    public ImageLoadResult setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImageLoadResult setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    @Override
    public String toString() {
        // The error part is added only when errorMsg is set, e.g. "... path=abc error=timeout".
        // Otherwise the line ends after the path.
        return "url=" + imageUrl + " bytes=" + bytesLoaded + " status=" + status + " detail=" + statusDetail
                + " code=" + errorCode + " size=" + width + "x" + height + " path=" + cacheKey
                + (errorMsg == null ? "" : " error=" + errorMsg);
    }
}
