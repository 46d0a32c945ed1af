/*
 * Stand-in for the Alibaba Cloud HttpDNS SDK's service interface (the SDK is not served on Maven Central).
 * Only the members that the app calls.
 */
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {
    void enableIPv6(boolean enable);

    void setPreResolveAfterNetworkChanged(boolean enable);

    void setPreResolveHosts(ArrayList<String> hosts);

    /** The cached IPv4 address of the host, or null; a miss starts a resolution in the background. */
    String getIpByHostAsync(String host);

    /** The cached IPv6 address of the host, or null; a miss starts a resolution in the background. */
    String getIPv6ByHostAsync(String host);
}
