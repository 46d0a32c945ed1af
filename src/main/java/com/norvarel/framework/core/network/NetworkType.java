/*
 * Connection kinds: none, Wi-Fi or mobile data.
 */
package com.norvarel.framework.core.network;

public enum NetworkType {
    NONE, WIFI, MOBILE
}
