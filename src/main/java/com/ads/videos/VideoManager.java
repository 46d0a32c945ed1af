/*
 * Combines several platform video ads for one placement into a single VdAdData that loads, plays
 * and reports as one. Children are built from a priority list, taken per placement when
 * VdAdControl has one. The manager registers itself as each child's listener, so child events come
 * back through the on... methods and are re-emitted through the base class's callbacks.
 * loadVideoAd keeps at most two children loading or holding an ad, walking the list in priority
 * order, and a 60-second timer repeats that pass. Failures and closes post another pass so the
 * next child in line is tried.
 */
package com.ads.videos;

import android.app.Activity;

import com.ads.PlacementStatus;
import com.ads.common.PlacementPriority;
import com.ads.common.Tools;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 聚合广告
 */
public class VideoManager extends VdAdData implements VdAdLoadListener {

    private VdAdData[] mVideoArray;
    
    private static final int MAX_LOAD_COUNT = 2;//maximum number of video ads loading at the same time

    private boolean mIsSwapFirstTwo = false;
    private int[] mAdPlatformOrder = null;
    /**
     * Time each child last reported a load to this manager; used to reload ads older than 30
     * minutes.
     */
    private final Map<VdAdData, Long> mLoadTimes = new HashMap<VdAdData, Long>();

    private long getLoadTime(VdAdData videoAd) {
        Long time = mLoadTimes.get(videoAd);
        return time != null ? time : 0;
    }


    /**
     * initVideos must come before loadVideoAd, which walks mVideoArray. loadVideoAd already starts
     * the timer, so the next scheduleFetchTimer call replaces it with a fresh one.
     */
    public VideoManager(Activity context, String placementKey) {
        super(context, placementKey);
        setCurPlatformName(AD_MULTI_NAME);
        if (VdAdControl.sPlacementPlatformPriority != null && VdAdControl.sPlacementPlatformPriority.get(placementKey) != null) {
            PlacementPriority placementPriority = VdAdControl.sPlacementPlatformPriority.get(placementKey);
            mAdPlatformOrder = placementPriority.list;
            mIsSwapFirstTwo = placementPriority.swapFirstTwo;
        } else {
            mAdPlatformOrder = VdAdControl.sAdPlatformPriority;
            mIsSwapFirstTwo = VdAdControl.sIsSwapFirstTwo;
        }
        initVideos();
        loadVideoAd();
        scheduleFetchTimer();
        loadAdLimit();
    }

    private Timer mTimer = null;
    /**
     * Fires once after 60 s on the Timer thread and hands its work to HANDLER_POST. The captured
     * timer is compared with mTimer, so a pending post from a replaced or recycled timer does
     * nothing. Each run starts a load pass and schedules the next, so passes repeat every minute
     * until recycle.
     */
    private void scheduleFetchTimer(){
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        final Timer timer = mTimer;
        final long delay = 60 * 1000;
        mTimer.schedule(new TimerTask() {
            public void run() {
                cancel();
                HANDLER_POST.post(new Runnable() {
                    @Override
                    public void run() {
                        if (timer != mTimer) {
                            return;
                        }
                        loadVideoAd();
                        scheduleFetchTimer();
                    }
                });

            }
        }, delay);

    }


    /**
     * One slot per priority entry, in the same order. MultiVdAdData.vdAdDataCreator is
     * dereferenced without a check, so it must be set. A null from the creator leaves an empty
     * slot that the other loops skip.
     */
    private void initVideos() {
        mVideoArray = new VdAdData[mAdPlatformOrder.length];
        for (int i = 0; i < mAdPlatformOrder.length; i++) {
            int queueType = mAdPlatformOrder[i];
            VdAdData videoAd = MultiVdAdData.vdAdDataCreator.create(mContext, queueType, mPlacementKey);
            if (videoAd != null) {
                videoAd.loadAdLimit();
            }
            mVideoArray[i] = videoAd;
        }
    }

    /**
     * The base call restarts the manager's own timeout; the timer is restarted here if recycle
     * cleared it.
     */
    public void loadVideoAd() {
        super.loadVideoAd();
        if (mTimer == null) {
            scheduleFetchTimer();
        }

        if (!Tools.isNetworkAvailable(mContext)) {
            // When offline, the failure is posted rather than called, so it arrives after this
            // call returns.
            HANDLER_POST.post(new Runnable() {
                @Override
                public void run() {
                    videoAdFaiToLoaded(0, "");
                }
            });
            return;
        }
        int loadingCount = 0;
        // loadingCount counts children that are loading, hold an ad, or were just told to load;
        // null or invalid children don't count. Example: with priority [A, B, C], A holding a
        // 5-minute-old ad and B idle, A makes the count 1, B starts loading and makes it 2, and
        // the loop stops before C.
        for (int i = 0; i < mVideoArray.length; i++) {
            VdAdData videoAd = mVideoArray[i];
            if (videoAd != null && videoAd.isValidate()) {
                if (!videoAd.mIsStartLoadAd) {
                    if (!videoAd.mAdLoadFinish) {
                        loadingCount++;
                        // recycle cancels the child's timeout and removes its last listener, the
                        // child's own reload-on-close is turned off, and the manager registers
                        // itself again.
                        videoAd.recycle();
                        videoAd.setCloseThenLoad(false);
                        videoAd.setMListener(this);
                        videoAd.loadVideoAd();
                    } else if ((videoAd.mHasAd && videoAd.canPlay()) || videoAd.mAdOpended) {
                        // Age is measured from when the child last reported a load to this
                        // manager. A child with no recorded load time takes the reload branch.
                        if (!videoAd.mHasAd || System.currentTimeMillis() - getLoadTime(videoAd) <= 30 * 60 * 1000) {
                            loadingCount++;
                        } else {
                            loadingCount++;
                            videoAd.recycle();
                            videoAd.setCloseThenLoad(false);
                            videoAd.setMListener(this);
                            videoAd.loadVideoAd();
                        }
                    } else if (System.currentTimeMillis() - videoAd.getLastFailTime() >= 10 * 1000) {
                        loadingCount++;
                        videoAd.recycle();
                        videoAd.setCloseThenLoad(false);
                        videoAd.setMListener(this);
                        videoAd.loadVideoAd();
                    }
                } else if (!videoAd.mHasAd || System.currentTimeMillis() - videoAd.getLastFailTime() <= 30 * 60 * 1000) {
                    loadingCount++;
                } else {
                    // 已有广告但超过30分钟时重新读取
                    loadingCount++;
                    videoAd.recycle();
                    videoAd.setCloseThenLoad(false);
                    videoAd.setMListener(this);
                    videoAd.loadVideoAd();
                }
            }
            if (loadingCount >= MAX_LOAD_COUNT) {
                break;
            }
        }
    }

    /**
     * Plays the first child in priority order that passes the same readiness test as canPlay. The
     * manager is registered as that child's listener, so open, reward, click and close come back
     * here.
     */
    public void playVideoAd() {
        boolean isFind = false;
        for (int i = 0; i < mVideoArray.length; i++) {
            VdAdData videoAd = mVideoArray[i];
            if (videoAd != null) {
                if (videoAd.mAdLoadFinish && videoAd.mHasAd && videoAd.isValidate() && videoAd.canPlay()) {
                    videoAd.setMListener(this);
                    videoAd.playVideoAd();
                    isFind = true;
                    break;
                }
            }
        }
        if (isFind && mIsSwapFirstTwo) {
            PlacementStatus.swapFirstTwo(mVideoArray);
        }
    }

    @Override
    public boolean canPlay() {
        for (int i = 0; i < mVideoArray.length; i++) {
            VdAdData videoAd = mVideoArray[i];
            if (videoAd != null) {
                if (videoAd.mAdLoadFinish && videoAd.mHasAd && videoAd.isValidate() && videoAd.canPlay()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * videoAdLoaded clears mIsStartLoadAd, so only the first child load in each manager pass is
     * reported upward; later ones are only timed.
     */
    @Override
    public void onVideoAdLoaded(VdAdData videoAd) {
        mLoadTimes.put(videoAd, System.currentTimeMillis());
        if (mIsStartLoadAd) videoAdLoaded();
    }

    /**
     * Posts a new pass so another child is tried, then reports failure upward only when every
     * counted child finished without an ad. Children loading, holding or having shown an ad add
     * only to totalCount, and idle children are not counted. Example: A failed and B loading gives
     * total 2, fail 1, so nothing is reported; once B fails too, both are 2. With nothing counted,
     * 0 equals 0 and failure is reported.
     */
    @Override
    public void onVideoAdFaiToLoaded(VdAdData vidoeAd, final int errorCode, final String message) {
        HANDLER_POST.post(new Runnable() {
            @Override
            public void run() {
                loadVideoAd();
            }
        });
        int totalCount = 0;
        int failCount = 0;
        for (int i = 0; i < mVideoArray.length; i++) {
            VdAdData videoAd = mVideoArray[i];
            if (videoAd != null) {
                if (!videoAd.mIsStartLoadAd) {
                    if (videoAd.mAdLoadFinish) {
                        if (videoAd.mHasAd || videoAd.mAdOpended) {
                            totalCount++;
                        } else {
                            totalCount++;
                            failCount++;
                        }
                    }
                } else {
                    totalCount++;
                }
            }
        }
        if (totalCount == failCount) {
            videoAdFaiToLoaded(errorCode, message);
        }

    }

    @Override
    public void onVideoAdLoadStart(VdAdData videoAd) {

    }

    @Override
    public void onVideoAdOpen(VdAdData videoAd) {
        videoAdOpen();
    }

    @Override
    public void onVideoAdRewarded(VdAdData videoAd) {
        videoAdRewarded();
    }

    @Override
    public void onVideoAdClick(VdAdData videoAd) {
        videoAdClick();
    }

    /**
     * Posts a pass; because videoAdClosed also reloads while close-then-load is on, one close can
     * start two passes.
     */
    @Override
    public void onVideoAdClosed(VdAdData videoAd) {
        HANDLER_POST.post(new Runnable() {
            @Override
            public void run() {
                loadVideoAd();
            }
        });
        videoAdClosed();
    }

    /**
     * Stops the refresh timer and recycles every child, but keeps the children in the array so a
     * later loadVideoAd can use them again.
     */
    @Override
    public void recycle() {
        super.recycle();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        for (int i = 0; i < mVideoArray.length; i++) {
            VdAdData videoAd = mVideoArray[i];
            if (videoAd != null) {
                videoAd.recycle();
            }
        }
    }

    @Override
    public String getName() {
        return AD_MULTI_NAME;
    }

    /**
     * An empty unit id makes isValidate on the manager itself return false; canPlay judges
     * readiness per child instead.
     */
    @Override
    public String getUnitId() {
        return "";
    }
}
