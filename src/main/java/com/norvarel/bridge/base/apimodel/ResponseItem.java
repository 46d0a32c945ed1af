package com.norvarel.bridge.base.apimodel;

/**
 * The plain answer to a JavaScript call: code 0 is success.
 */
public class ResponseItem {
    public int code;
}
