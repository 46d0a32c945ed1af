package com.norvarel.framework.http.model;

/**
 * A failed request: its code, message, the result that came with it and the cause.
 */
public class APIStatus<T> {
    public int code;
    public String message;
    public T result;
    public Throwable throwable;

    public APIStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public APIStatus(int code, String message, T result) {
        this(code, message);
        this.result = result;
    }

    public String getThrowableMsg() {
        if (throwable != null && throwable.getMessage() != null) {
            return throwable.getMessage();
        }
        return message;
    }
}
