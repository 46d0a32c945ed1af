/*
 * Holds one process-wide manager that picks a resolver per host and offers the result both as
 * address strings and as an OkHttp Dns. createInstance builds the resolvers before it runs the
 * constructor, because the constructor's refreshConfig hands the config to whichever resolvers
 * already exist. The config, the enabled flag and both resolvers are static, so every caller
 * shares them. When HttpDnsResolver was loaded and the device has a local IPv6 address, that
 * resolver answers; otherwise QiniuDnsResolver does.
 */
package com.norvarel.framework.http.dns;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.napi.ResponseCallback;

import app.log.Logger;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * HttpDns管理类
 */
public class HttpDnsManager implements ResponseCallback {

    private static HttpDnsManager instance;

    private static volatile QiniuDnsResolver qiniuResolver;

    private static volatile HttpDnsResolver httpDnsResolver;

    private static DnsConfig config;

    private static boolean enabled;

    protected HttpDnsManager(Context context) {
        refreshConfig(context);
    }

    /**
     * 直接获取
     */
    public static HttpDnsManager getInstance(Context context) {
        // Passes false, so a first call here never builds HttpDnsResolver, and a later
        // createInstance(context, true) does not build it either once the instance exists.
        return createInstance(context, false);
    }

    /**
     * 根据条件判断是否加载httpdns
     */
    public static HttpDnsManager createInstance(Context context, boolean loadHttpDns) {
        if (instance == null) {
            synchronized (HttpDnsManager.class) {
                if (instance == null) {
                    qiniuResolver = new QiniuDnsResolver(context);
                    // Without loadHttpDns, httpDnsResolver stays null and every lookup goes to
                    // qiniuResolver.
                    if (loadHttpDns) {
                        httpDnsResolver = new HttpDnsResolver(context);
                    }
                    instance = new HttpDnsManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        // Reads config.aTx rather than the enabled field that lookup checks, and reports false
        // before any config exists.
        if (config == null) {
            return false;
        }
        return config.aTx;
    }

    public void enable(Context context) {
        if (config == null) {
            config = new DnsConfig(true, null, null);
        } else {
            config.aTx = true;
        }
        enabled = true;
        // config is non-null by now, so refreshConfig skips the preference read and goes straight
        // to reinitialising both resolvers.
        refreshConfig(context);
    }

    protected void refreshConfig(Context context) {
        try {
            // The preference JSON is read only while config is null, so once a config is set, a
            // changed preference is not picked up here.
            if (config == null) {
                String jsonConfig = (String) PreferenceUtil.getValue(context, "key_dns_configs", "");
                if (!TextUtils.isEmpty(jsonConfig)) {
                    config = JSONUtils.toObj(jsonConfig, DnsConfig.class);
                }
                // Covers both a missing preference and JSON that toObj did not turn into an
                // object, which leaves resolution disabled.
                if (config == null) {
                    config = new DnsConfig(false, null, null);
                }
            }
            // When disabled, the resolvers are not touched, and lookup stops using them through
            // the enabled flag alone.
            if (config.aTx == false) {
                enabled = false;
                return;
            }
            enabled = true;
            if (qiniuResolver != null) {
                qiniuResolver.initResolvers(context, config);
            }
            if (httpDnsResolver != null) {
                httpDnsResolver.initService(context, config);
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
        if (enabled == false) {
            return null;
        }
        // hasIpv6Address probes with a socket on each call, so the choice follows the current
        // network: a local address such as 2001:db8::5 selects httpDnsResolver, while an IPv4
        // address or a failed probe falls through to qiniuResolver.
        if (httpDnsResolver!=null && httpDnsResolver.hasIpv6Address()) {
            return httpDnsResolver.lookup(host);
        }
        if (qiniuResolver != null) {
            return qiniuResolver.lookup(host);
        }
        return null;
    }

    /**
     * Uses the same selection as lookup, but every failure falls back to SYSTEM.lookup(host) instead
     * of returning null.
     */
    private Dns dnsLookup = new Dns() {
        @Override
        public List<InetAddress> lookup(String host) throws UnknownHostException {

            try {
                if (TextUtils.isEmpty(host)) {
                    Logger.e("lookup failed: host is empty.");
                    return SYSTEM.lookup(host);
                }
                if (enabled == false) {
                    return Dns.SYSTEM.lookup(host);
                }
                if (httpDnsResolver!=null && httpDnsResolver.hasIpv6Address()) {
                    return httpDnsResolver.getLookup().lookup(host);
                }
                if (qiniuResolver != null) {
                    return qiniuResolver.getLookup().lookup(host);
                }
                return Dns.SYSTEM.lookup(host);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after any resolver exception, and also when a SYSTEM call inside the try
            // threw, so the system resolver is asked again and only this second failure
            // propagates.
            return Dns.SYSTEM.lookup(host);
        }
    };



    /**
     * Returns the same Dns object on every call, and it reads the static state at lookup time, so
     * a later enable affects clients that already hold it.
     */
    public Dns getLookup() {
        return dnsLookup;
    }
}
