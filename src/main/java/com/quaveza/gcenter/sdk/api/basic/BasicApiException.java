package com.quaveza.gcenter.sdk.api.basic;

/**
 * A failed game-center request: the server's code and message, or code -1 with the network message.
 */
public class BasicApiException extends Exception {
    public int code;
    public String message;

    public BasicApiException(String message) {
        this(-1, message);
    }

    public BasicApiException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
