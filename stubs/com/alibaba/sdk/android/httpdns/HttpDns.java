/*
 * Stand-in for the Alibaba Cloud HttpDNS SDK (not served on Maven Central): instead of asking the
 * cloud resolver it resolves hosts in the background through the system resolver and answers from
 * its cache, the way the SDK's asynchronous getters do. One service per account id.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpDns {
    private static final Map<String, HttpDnsService> SERVICES = new ConcurrentHashMap<>();

    private HttpDns() {
    }

    /**
     * The secret key is ignored in this stub, while the SDK uses it to sign its resolver requests.
     */
    public static synchronized HttpDnsService getService(Context context, String accountId, String secretKey) {
        HttpDnsService service = SERVICES.get(accountId);
        if (service == null) {
            service = new Service();
            SERVICES.put(accountId, service);
        }
        return service;
    }

    private static final class Service implements HttpDnsService {
        private final Map<String, String> ipv4 = new ConcurrentHashMap<>();
        private final Map<String, String> ipv6 = new ConcurrentHashMap<>();
        private final Map<String, Boolean> pending = new ConcurrentHashMap<>();
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private volatile boolean ipv6Enabled;
        private volatile boolean preResolveAfterNetworkChanged;

        @Override
        public void enableIPv6(boolean enable) {
            ipv6Enabled = enable;
        }

        @Override
        public void setPreResolveAfterNetworkChanged(boolean enable) {
            // The flag is only stored here, so nothing is resolved again after a network change,
            // which the SDK does when it is set.
            preResolveAfterNetworkChanged = enable;
        }

        @Override
        public void setPreResolveHosts(ArrayList<String> hosts) {
            for (String host : hosts) {
                resolve(host);
            }
        }

        @Override
        public String getIpByHostAsync(String host) {
            String ip = ipv4.get(host);
            if (ip == null) {
                resolve(host);
            }
            return ip;
        }

        @Override
        public String getIPv6ByHostAsync(String host) {
            if (!ipv6Enabled) {
                return null;
            }
            String ip = ipv6.get(host);
            if (ip == null) {
                resolve(host);
            }
            return ip;
        }

        private void resolve(final String host) {
            if (host == null || pending.put(host, Boolean.TRUE) != null) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (InetAddress address : InetAddress.getAllByName(host)) {
                            // Cached addresses are kept for good in this stub, with no TTL expiry,
                            // unlike the SDK's cache.
                            if (address instanceof Inet4Address && !ipv4.containsKey(host)) {
                                ipv4.put(host, address.getHostAddress());
                            } else if (address instanceof Inet6Address && !ipv6.containsKey(host)) {
                                ipv6.put(host, address.getHostAddress());
                            }
                        }
                    } catch (Exception ignored) {
                    } finally {
                        pending.remove(host);
                    }
                }
            });
        }
    }
}
