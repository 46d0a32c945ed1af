package com.norvarel.framework.http.napi;

/**
 * The DNS hook of the client: the addresses for a host, or null to let the system resolve it.
 */
public interface ResponseCallback {
    String[] lookup(String host);
}
