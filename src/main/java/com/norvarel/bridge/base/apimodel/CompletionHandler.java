package com.norvarel.bridge.base.apimodel;

/**
 * Answers a JS bridge call.
 */
public interface CompletionHandler<T> {

    void complete(T result);
}
