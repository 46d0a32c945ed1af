/*
 * Cache modes of the napi layer; only disabling the cache is defined.
 */
package com.norvarel.framework.http.napi;

public enum CacheType {
    Disable
}
