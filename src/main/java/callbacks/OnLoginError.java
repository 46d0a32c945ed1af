package callbacks;

/**
 * Called with a message and code plus the route and channel.
 */
public interface OnLoginError {
    void onError(String msg, int code, String route, String channel);
}
