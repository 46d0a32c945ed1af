package com.norvarel.open.biz.login.repository;

/**
 * A non-zero code of the account server; the message is the server's text, shown to the user.
 */
public class LoginApiException extends Exception {
    public int code;

    public LoginApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
