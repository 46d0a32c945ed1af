package com.norvarel.framework.http.napi.util;

/**
 * Thrown while a response is dispatched to report the request as canceled.
 */
public class CanceledRuntimeException extends RuntimeException {
}
