/*
 * Settings a request carries: parameters added to every request, a signing flag and three timeouts
 * in milliseconds, read when the client is built.
 */
package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils;

import java.util.List;

/**
 * Per-request settings: parameters sent with every request and the timeouts in milliseconds.
 */
public interface Configure {

    /**
     * May return null, meaning no extra parameters; OkHttpModule checks for that before merging.
     */
    List<NameValueUtils.NameValuePair> basicParams();

    boolean needSign();

    int connectTimeout();

    int readTimeout();

    int writeTimeout();

    /**
     * Default settings: no extra parameters, no signing and a 15-second connect, read and write
     * timeout.
     */
    class CommonConfigure implements Configure {
        @Override
        public List<NameValueUtils.NameValuePair> basicParams() {
            return null;
        }

        @Override
        public boolean needSign() {
            return false;
        }

        @Override
        public int connectTimeout() {
            return 15000;
        }

        @Override
        public int readTimeout() {
            return 15000;
        }

        @Override
        public int writeTimeout() {
            return 15000;
        }
    }
}
