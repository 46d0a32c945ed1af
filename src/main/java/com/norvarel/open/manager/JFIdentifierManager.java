package com.norvarel.open.manager;

import android.content.Context;
import android.text.TextUtils;

import identifier.IdentifierFetcher;
import identifier.IdentifierStore;

/**
 * Holds the device's OAID: the value kept from the last run is served at once, and the OAID SDK's
 * answer, once it arrives, replaces it and is kept for the next run.
 */
public class JFIdentifierManager {

    private static volatile JFIdentifierManager instance;
    private volatile String oaid;

    public static JFIdentifierManager getInstance() {
        if (instance == null) {
            synchronized (JFIdentifierManager.class) {
                if (instance == null) {
                    instance = new JFIdentifierManager();
                }
            }
        }
        return instance;
    }

    public void initIdentifier(Context context) {
        final Context app = context.getApplicationContext();
        oaid = IdentifierStore.getOaid(app);
        new IdentifierFetcher(new IdentifierFetcher.IdentifierCallback() {
            @Override
            public void onInitResult(long code) {
            }

            @Override
            public void onIdsReady(String oaid, String vaid, String aaid) {
                IdentifierStore.saveOaid(app, oaid);
                IdentifierStore.saveVaid(app, vaid);
                IdentifierStore.saveAaid(app, aaid);
                if (!TextUtils.isEmpty(oaid)) {
                    JFIdentifierManager.this.oaid = oaid;
                }
            }
        }).fetchIdentifiers(app);
    }

    /** The OAID, or "" while none is known. */
    public String getOaid() {
        return oaid == null ? "" : oaid;
    }
}
