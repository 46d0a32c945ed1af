package com.norvarel.framework.http.dns;

/**
 * Instances are mutable. HttpDnsManager.enable sets aTx on its shared static instance instead of
 * making a copy.
 */
public class DnsConfig {
    public DnsConfig(boolean enabled, String[] dnsServers, String[] preResolveHosts) {
        this.aTx = enabled;
        this.aTy = dnsServers;
        this.aTz = preResolveHosts;
    }

    // The field names are matched by name against the JSON config stored in the preferences.
    // Whether custom DNS resolution is enabled.
    public boolean aTx;
    // Addresses of the DNS servers to query.
    public String[] aTy;
    // Hosts to resolve in advance.
    public String[] aTz;
}
