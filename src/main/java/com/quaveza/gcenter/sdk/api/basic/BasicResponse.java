package com.quaveza.gcenter.sdk.api.basic;

/**
 * The game-center server's answer: code 0 is success, data is the payload.
 */
public class BasicResponse<T> {
    public int code;
    public String message;
    public T data;
}
