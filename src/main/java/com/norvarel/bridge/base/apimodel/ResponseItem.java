package com.norvarel.bridge.base.apimodel;

/**
 * The answer to a JS bridge call: code 0 is success.
 */
public class ResponseItem {

    public int code;
    public String message;
    public Object data;
}
