/*
 * Adapts a page ActionCallback to the LoginUiCallback that LoginUiManager expects for login,
 * forwarding each result object with the callback to LoginBridge.onLoginResult.
 */
package app.bridge;

import com.norvarel.open.biz.login.ui.LoginUiCallback;

final class LoginUiCallbackAdapter implements LoginUiCallback {

    private final app.action.ActionCallback callback;

    private LoginUiCallbackAdapter(app.action.ActionCallback callback) {
        this.callback = callback;
    }

    public static LoginUiCallback of(app.action.ActionCallback callback) {
        return new LoginUiCallbackAdapter(callback);
    }

    @Override
    public void action(Object o) {
        LoginBridge.onLoginResult(callback, o);
    }
}
