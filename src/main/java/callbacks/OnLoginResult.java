package callbacks;

/**
 * Called with the result code, the carrier's token, the operator and the message.
 */
public interface OnLoginResult {
    void onResult(int code, String token, String operator, String message);
}
