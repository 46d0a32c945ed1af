package callbacks;

/**
 * Called with an int result plus the telephone, route and channel.
 */
public interface OnLoginResult {
    void onResult(int result, String telephone, String route, String channel);
}
