package com.norvarel.bridge.base.apimodel;

/**
 * Hands a JavaScript call's answer back to the page.
 */
public interface CompletionHandler<T> {
    void complete(T result);
}
