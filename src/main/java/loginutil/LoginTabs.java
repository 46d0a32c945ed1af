/*
 * Holds four login tab keys as a shared constant array.
 */
package loginutil;

public final class LoginTabs {
    public static final String[] tabKeys = new String[]{"tel_login", "account_login", "wechat_login", "fast_login"};
}
