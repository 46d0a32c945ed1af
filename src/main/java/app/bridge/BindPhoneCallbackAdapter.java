/*
 * Adapts a page ActionCallback to the LoginUiCallback that LoginUiManager expects for phone
 * binding, forwarding each result object with the callback to LoginBridge.onBindPhoneResult.
 */
package app.bridge;

import com.norvarel.open.biz.login.ui.LoginUiCallback;

final class BindPhoneCallbackAdapter implements LoginUiCallback {

    private final app.action.ActionCallback callback;

    private BindPhoneCallbackAdapter(app.action.ActionCallback callback) {
        this.callback = callback;
    }

    public static LoginUiCallback of(app.action.ActionCallback callback) {
        return new BindPhoneCallbackAdapter(callback);
    }

    @Override
    public void action(Object o) {
        LoginBridge.onBindPhoneResult(callback, o);
    }
}
