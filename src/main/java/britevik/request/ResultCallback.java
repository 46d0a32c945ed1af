package britevik.request;

/**
 * Result Callback Interface
 */
public interface ResultCallback {
    /**
     * Result
     *
     * @param result The status of the request, 1 for success, 2 for failure
     */
    void onResult(int result, String jsonInfo);
}
