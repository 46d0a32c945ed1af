package com.norvarel.framework.http.napi.handler;

import com.norvarel.framework.http.napi.HttpRequest;

/**
 * A handler that gets the response body as text.
 */
public abstract class StringResponseHandler extends HttpRequestHandler<String> {

    @Override
    public void onSuccess(HttpRequest request, int statusCode, String response) {
    }
}
