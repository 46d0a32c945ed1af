package britevik.request;

public interface ResponseCallback {
    /**
     * Result
     *
     * @param result Result
     */
    void onResult(String result);
}
