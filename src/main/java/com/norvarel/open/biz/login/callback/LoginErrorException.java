package com.norvarel.open.biz.login.callback;

/**
 * A login that failed on the device, before or outside the account server: 1002 WeChat is not
 * installed, 1004 the user cancelled the WeChat authorisation, 1005 WeChat refused it.
 */
public class LoginErrorException extends Exception {
    public int errorCode;

    public LoginErrorException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
