/*
 * Returns false for a LoginApiException with code -126, after logging out through the login
 * service when a context is given. Any other throwable, null included, returns true.
 */
package loginutil;

import android.content.Context;

import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.util.LoginUtil;

public class LoginErrorHandler {
    public static boolean handleLoginError(Context context, Throwable throwable) {
        if (throwable instanceof LoginApiException) {
            LoginApiException e = (LoginApiException)throwable;
            if (e.code == -126) {
                if (context != null) {
                    LoginUtil.getLoginService().onLogout(context);
                }

                return false;
            }
        }

        return true;
    }
}
