/*
 * HTTP methods of the napi layer: GET, and POST with a body.
 */
package com.norvarel.framework.http.napi;

public enum Method {
    Get, Post
}
