/*
 * Polls registered view data every 50 ms and marks an ad as shown once it is loaded, has an ad, is
 * not yet marked, and its view is shown. Entries that get marked leave the set. Polling starts
 * when the set stops being empty and stops when it empties again. The handler runs on the looper
 * of the thread that first calls getInstance.
 */
package com.ads.natives;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

class NativeAdViewImpressionChecker {

    private static NativeAdViewImpressionChecker S_INSTANCE;

    static NativeAdViewImpressionChecker getInstance() {
        if (S_INSTANCE == null) {
            S_INSTANCE = new NativeAdViewImpressionChecker();
        }

        return S_INSTANCE;
    }

    private final HashSet<NativeAdViewData> mAdViewDataSet =  new HashSet<>();
    private final Handler mHandler;
    
    private NativeAdViewImpressionChecker() {
        mHandler = new MyHandler(this);
    }
    
    /**
     * Returns true only when this call marks the impression. An ad that is already marked returns
     * false, so its entry stays in the set until removeAdViewData.
     */
    private boolean check(NativeAdViewData viewData) {
        NativeAdData data = viewData.adData;
        if (data == null) {
            return false;
        }
        
        if (!data.isLoaded()) {
            return false;
        }
        
        if (!data.hasAd()) {
            return false;
        }
        
        if (data.isImpression()) {
            return false;
        }
        
        if (!viewData.view.isShown()) {
            return false;
        }

        data.setImpression(true);
        return true;
    }
    
    void addAdViewData(NativeAdViewData viewData) {
        // Polling is started only when the set goes from empty to non-empty; adding an entry that
        // is already present changes nothing.
        int size = mAdViewDataSet.size();
        mAdViewDataSet.add(viewData);
        if (size == 0) {
            mHandler.sendEmptyMessage(0);
        }
    }
    
    void removeAdViewData(NativeAdViewData viewData) {
        // Checks one last time before removal, so a view that is shown at this moment still
        // counts.
        check(viewData);
        mAdViewDataSet.remove(viewData);
        if (mAdViewDataSet.size() == 0) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    
    /**
     * The weak reference keeps pending messages from holding the checker. dispatchMessage is
     * overridden, so every message runs the scan.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<NativeAdViewImpressionChecker> mWeakReference;

        MyHandler(NativeAdViewImpressionChecker checker) {
            mWeakReference = new WeakReference<>(checker);
        }
        
        @Override
        public void dispatchMessage(Message msg) {
            NativeAdViewImpressionChecker checker = mWeakReference.get();
            Iterator<NativeAdViewData> iterator = checker.mAdViewDataSet.iterator();
            while (iterator.hasNext()) {
                NativeAdViewData viewData = iterator.next();
                if (checker.check(viewData)) {
                    iterator.remove();
                }
            }
            
           // Schedules the next scan only while entries remain.
           if (checker.mAdViewDataSet.size() > 0) {
               sendEmptyMessageDelayed(0, 50); 
           }
        }
    }
}
