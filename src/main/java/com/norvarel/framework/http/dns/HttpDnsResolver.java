/*
 * Asks an HTTP DNS service for both an IPv6 and an IPv4 address of a host and hands them out as
 * strings or as an OkHttp Dns. initService creates and configures the static service only for an
 * enabled config, and lookup and the Dns object read that service when they are called.
 * hasIpv6Address checks which local address the system would use to reach an IPv6 destination, and
 * HttpDnsManager uses that check to decide whether lookups come here.
 */
package com.norvarel.framework.http.dns;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.napi.ResponseCallback;

import app.log.Logger;

import okhttp3.Dns;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Resolves hosts through HttpDnsService. The service field is static, so initService on any
 * instance replaces the service that every instance uses. It stays null until an enabled config is
 * seen, and until then lookup returns null and the Dns lookup falls back to SYSTEM.
 */
class HttpDnsResolver implements ResponseCallback {
    private static HttpDnsResolver instance;

    private static HttpDnsService httpDnsService;


    protected HttpDnsResolver(Context context) {
    }

    protected void initService(Context context, DnsConfig config) {
        try {
            // A null config is rebuilt from the same preference key that HttpDnsManager reads, and
            // it defaults to disabled when the key is absent or cannot be parsed.
            if (config == null) {
                String jsonConfig = (String) PreferenceUtil.getValue(context, "key_dns_configs", "");
                if (!TextUtils.isEmpty(jsonConfig)) {
                    config = JSONUtils.toObj(jsonConfig, DnsConfig.class);
                }
                if (config == null) {
                    config = new DnsConfig(false, null, null);
                }
            }
            // A service created by an earlier enabled call is kept, so a later disabled config
            // does not stop lookups through this class.
            if (config.aTx == false) {
                return;
            }
            // Each enabled call fetches the service again and reapplies the settings below.
            httpDnsService = HttpDns.getService(context, "YOUR_ACCOUNT_ID", "YOUR_SECRET_KEY");
            httpDnsService.enableIPv6(true);
            httpDnsService.setPreResolveAfterNetworkChanged(true);
            // Only a non-empty aTz is copied into a new list and set as the pre-resolve hosts; a
            // null or empty one leaves that setting untouched.
            if (config.aTz != null && config.aTz.length > 0) {
                ArrayList<String> strings = new ArrayList(Arrays.asList(config.aTz));
                httpDnsService.setPreResolveHosts(strings);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String[] lookup(String host) {
        if (TextUtils.isEmpty(host)) {
            Logger.e("lookup failed: host is empty.");
            return null;
        }
        if (httpDnsService == null) {
            return null;
        }
        // Starts empty, so a missing address family leaves the length at 0 and reaches the failure
        // log below.
        String[] ips = new String[0];
        try {
            // If either getter gives null or an empty string, this lookup returns null; for
            // example, ipv6 "2001:db8::1" with a null ipv4 fails.
            String ipv6 = httpDnsService.getIPv6ByHostAsync(host);
            String ipv4 = httpDnsService.getIpByHostAsync(host);
            // Only use the result when both an IPv6 and an IPv4 address are known.
            if (!TextUtils.isEmpty(ipv6) && !TextUtils.isEmpty(ipv4)) {
                ips = new String[]{ipv6, ipv4};
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (ips.length == 0) {
            Logger.e("buildIpHostRequest: query ip failed." + host);
            return null;
        }
        // On success the array holds the IPv6 address first and the IPv4 address second.
        return !TextUtils.isEmpty(ips[0]) ? ips : null;
    }

    /**
     * Falls back to SYSTEM.lookup(host) on an empty host, no service, a missing address family or any
     * exception. An UnknownHostException can only come from that fallback.
     */
    private Dns dnsLookup = new Dns() {
        @Override
        public List<InetAddress> lookup(String host) throws UnknownHostException {
            try {
                if (TextUtils.isEmpty(host)) {
                    Logger.e("lookup failed: host is empty.");
                    return SYSTEM.lookup(host);
                }
                if (httpDnsService == null) {
                    return SYSTEM.lookup(host);
                }
                String[] ips = new String[0];
                String ipv6 = httpDnsService.getIPv6ByHostAsync(host);
                String ipv4 = httpDnsService.getIpByHostAsync(host);
                if (!TextUtils.isEmpty(ipv6) && !TextUtils.isEmpty(ipv4)) {
                    ips = new String[]{ipv6, ipv4};
                }
                if (ips.length == 0) {
                    Logger.e("buildIpHostRequest: query ip failed." + host);
                    return SYSTEM.lookup(host);
                } else if (ips.length == 2) {
                    // getByName parses a literal address without a DNS query, so the list holds
                    // the IPv6 entry and then the IPv4 one, and OkHttp tries them in that order.
                    List<InetAddress> inetAddresses = Arrays.asList(InetAddress.getByName(ips[0]), InetAddress.getByName(ips[1]));
                    Logger.v("inetAddresses:" + inetAddresses);
                    return inetAddresses;
                } else {
                    return Dns.SYSTEM.lookup(host);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return Dns.SYSTEM.lookup(host);
            }
        }
    };

    public Dns getLookup() {
        return dnsLookup;
    }

    public boolean hasIpv6Address() {

        String ipv6Address = getLocalIp();

        boolean ipv6 = !TextUtils.isEmpty(ipv6Address) && ipv6Address.indexOf(":") != -1 && ipv6Address.length() > 2;

        return ipv6;
    }

    // Connects a UDP socket towards a public IPv6 DNS server to learn the local address the system would route through.
    private String getLocalIp() {
        DatagramSocket s = null;
        try {
            s = new DatagramSocket();
            // Connecting a UDP socket sends no packet; it only fixes a route, so getLocalAddress
            // then reports the source address the system picked for it.
            s.connect(InetAddress.getByName("[240c::6666]"), 53);
        } catch (IOException e) {
            e.printStackTrace();
            // s is null only when the DatagramSocket constructor itself threw, so the close is
            // guarded.
            if (s != null) {
                s.close();
            }
            return "";
        }
        InetAddress inetAddress = s.getLocalAddress();
        s.close();
        return inetAddress.getHostAddress();
    }
}
