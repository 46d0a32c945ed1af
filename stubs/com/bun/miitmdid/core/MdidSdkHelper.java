/*
 * Stand-in for the MSA OAID SDK (com.bun.*, not on Maven Central). The device has no OAID service: the
 * stand-in gives ids of its own, made once and kept in the app's private preferences, and hands them
 * to the listener at once. InitSdk returns 0 (the SDK's "ok").
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        final SharedPreferences prefs = context.getSharedPreferences("msa_standin", Context.MODE_PRIVATE);
        final String oaid = id(prefs, "oaid");
        final String vaid = id(prefs, "vaid");
        final String aaid = id(prefs, "aaid");
        if (listener != null) {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return true;
                }

                @Override
                public String getOAID() {
                    return oaid;
                }

                @Override
                public String getVAID() {
                    return vaid;
                }

                @Override
                public String getAAID() {
                    return aaid;
                }
            });
        }
        return 0;
    }

    private static String id(SharedPreferences prefs, String key) {
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
