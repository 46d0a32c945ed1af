package com.norvarel.framework.http.model;

/**
 * A result that says itself whether it succeeded; ResultCallback dispatches on it.
 */
public interface AbsBaseResult {
    boolean success();

    int code();

    String message();
}
