package callbacks;

/**
 * Called with the operator, the result code and message, and the mobile number the carrier gave.
 */
public interface OnLoginError {
    void onError(String operator, int code, String message, String mobile);
}
