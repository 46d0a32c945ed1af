package com.norvarel.framework.update.update.model;

/**
 * The update server's answer: code 0 with data, or another code with a message.
 */
public class UpdateCheckDataItem {
    public int code;
    public String message;
    public UpdateDataItem data;
}
