/*
 * Builds a DnsManager from the configured server list and answers lookups with the first address
 * it returns, either as a string array or as an OkHttp Dns. initResolvers is the only method that
 * writes the static manager: it clears the manager for a disabled config and leaves it unchanged
 * if building fails. lookup and the Dns object read the manager when they are called, so
 * reinitialising changes both for every instance at once.
 */
package com.norvarel.framework.http.dns;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.napi.ResponseCallback;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;

import app.log.Logger;

import okhttp3.Dns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * Resolves through a static DnsManager built from DnsConfig. While it is null, lookup returns null
 * and the Dns lookup falls back to SYSTEM.
 */
class QiniuDnsResolver implements ResponseCallback {

    private static QiniuDnsResolver instance = null;

    private static DnsManager dnsManager;

    private static final Dns systemDns = Dns.SYSTEM;

    protected QiniuDnsResolver(Context context) {
    }

    protected void initResolvers(Context context, DnsConfig config) {
        try {
            // With a null config, the preference JSON is parsed here, and the result defaults to
            // disabled.
            if (config == null) {
                String jsonConfig = (String) PreferenceUtil.getValue(context, "key_dns_configs", "");
                if (!TextUtils.isEmpty(jsonConfig)) {
                    config = JSONUtils.toObj(jsonConfig, DnsConfig.class);
                }
                if (config == null) {
                    config = new DnsConfig(false, null, null);
                }
            }
            // Disabling clears the manager, so both lookup paths fall back at once.
            if (config.aTx == false) {
                dnsManager = null;
                return;
            }

            IResolver[] resolvers = null;
            String[] dnsServers = config.aTy;
            // Example: an aTy of {"a", "b"} gives a size of 2 and a three-slot array [server a,
            // server b, system default], so the system resolver always comes last.
            if (dnsServers != null && dnsServers.length > 0) {
                int size = dnsServers.length;
                resolvers = new IResolver[size + 1];
                for (int i = 0; i < size; i++) {
                    // getByName resolves a server given as a name; if it throws, the catch below
                    // runs and dnsManager keeps its previous value.
                    resolvers[i] = new Resolver(InetAddress.getByName(dnsServers[i]));
                }
                resolvers[size] = AndroidDnsServer.defaultResolver();
            } else {
                // With no configured servers, the array holds one fixed server followed by the
                // system default.
                resolvers = new IResolver[2];
                resolvers[0] = new Resolver(InetAddress.getByName("119.29.29.29"));
                resolvers[1] = AndroidDnsServer.defaultResolver();
            }
            dnsManager = new DnsManager(NetworkInfo.normal, resolvers);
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
        if (dnsManager == null) {
            return null;
        }
        String[] ips = new String[0];
        try {
            ips = dnsManager.query(host);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // A null or empty result is handled like a thrown IOException and returns null.
        if (ips == null || ips.length == 0) {
            Logger.e("buildIpHostRequest: query ip failed." + host);
            return null;
        }
        return !TextUtils.isEmpty(ips[0]) ? new String[]{ips[0]} : null;
    }

    private Dns dnsLookup = new Dns() {
        @Override
        public List<InetAddress> lookup(String host) throws UnknownHostException {

            try {
                if (TextUtils.isEmpty(host)) {
                    Logger.e("lookup failed: host is empty.");
                    return SYSTEM.lookup(host);
                }
                if (dnsManager == null) {
                    return SYSTEM.lookup(host);
                }
                // Unlike lookup, this path catches any Exception from query, runtime ones
                // included, and falls back to SYSTEM.
                String[] ips = dnsManager.query(host);
                if (ips == null || ips.length == 0) {
                    Logger.e("buildIpHostRequest: query ip failed." + host);
                    return SYSTEM.lookup(host);
                }
                String ipString = ips[0];
                if (TextUtils.isEmpty(ipString)) {
                    return Dns.SYSTEM.lookup(host);
                }
                // getAllByName on a literal address returns just that address without a query, so
                // OkHttp gets a single-entry list.
                List<InetAddress> inetAddresses = Arrays.asList(InetAddress.getAllByName(ipString));
                Logger.v("inetAddresses:" + inetAddresses);
                return inetAddresses;
            } catch (Exception e) {
                e.printStackTrace();
                return Dns.SYSTEM.lookup(host);
            }
        }
    };

    public Dns getLookup() {
        return dnsLookup;
    }

}
