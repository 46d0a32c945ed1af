package app.log2;

/**
 * 结果回调
 */
public interface ResultCallback {
    /**
     * 请求结果回调
     *
     * @param message 结果消息
     */
    void onResult(String message);
}
