package com.norvarel.open.biz.login.repository;

/**
 * The account server's answer: {"code":0,"message":"","data":...}; code 0 is success.
 */
public class ApiResponse2<T> {
    public int code;
    public String message;
    public T data;
}
