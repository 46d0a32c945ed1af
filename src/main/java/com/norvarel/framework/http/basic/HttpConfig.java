package com.norvarel.framework.http.basic;

/**
 * Settings of the HTTP layer; userAgent, when set, leads the User-Agent that UserAgentBuilder builds.
 */
public class HttpConfig {
    private static final HttpConfig INSTANCE = new HttpConfig();

    public volatile String userAgent;

    public static HttpConfig getInstance() {
        return INSTANCE;
    }
}
