/*
 * Contract for operator login: init prefetches the number and operator state, the getters read it,
 * and login requests a token.
 */
package login;

import android.content.Context;

import callbacks.OnLoginResult;

public interface FastLogin {

    void init(Context context);

    boolean isMobileVerified();

    String getMobileNumber();

    String getOperatorType();

    String getNetworkType();

    void login(Context context, OnLoginResult callback);
}
