/*
 * Interceptor that adds a fixed User-Agent header to each request unless one is already present,
 * returning the same request object.
 */
package app.http.request;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.RequestInterceptor;

public class UserAgentInterceptor implements RequestInterceptor {

    private final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public HttpRequest intercept(HttpRequest request) {
        // A User-Agent set earlier on the request is kept rather than replaced.
        request.appendHeaderIfNotExist("User-Agent", userAgent);
        return request;
    }
}
