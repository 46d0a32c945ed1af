/*
 * Covers a container with a full-size splash view, a background drawable with a progress bar at
 * the bottom, and later fades it out and removes it. A lazily created singleton stores that view
 * between showSplashPage and hideSplashPage, so hide acts on whichever view was shown last.
 */
package com.game;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.game.free.R;

public class SplashManager {
    /**
     * The static instance keeps the splash View, whose context is the Activity given to
     * showSplashPage, until replaced; the lint warning about this is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static SplashManager splashManager = null;
    private View rootView;

    public static SplashManager getInstance() {
        if (splashManager == null) {
            splashManager = new SplashManager();
        }
        return splashManager;
    }

    /**
     * Each call builds a new splash and overwrites the stored reference, so a second call before
     * hideSplashPage leaves the first view attached and no longer reachable from here.
     */
    public void showSplashPage(Activity activity, FrameLayout rootView) {
        this.rootView = getFakeView(activity);
        // The splash covers the container.
        FrameLayout.LayoutParams splashParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        rootView.addView(this.rootView, splashParams);
    }

    private View getFakeView(Activity activity) {
        RelativeLayout fakeView = new RelativeLayout(activity);
        fakeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        fakeView.setBackgroundResource(R.drawable.launcher_bg);
        ProgressBar progressBar = new ProgressBar(activity);
        // Full width and wrap-content height, pinned to the bottom. The margin of 16 is raw pixels,
        // not dp.
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        progressBarParams.bottomMargin = 16;
        progressBar.setLayoutParams(progressBarParams);
        fakeView.addView(progressBar);
        return fakeView;
    }



    public void hideSplashPage() {
        // fade out, then detach the view
        if(rootView == null || rootView.getParent() == null) {
            return;
        }
        // Fades alpha to 0 over 500 ms; only the end callback acts, removing the view from
        // whatever parent it has by then.
        rootView.animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked again because the view may have been detached during the fade.
                if(rootView == null || rootView.getParent() == null) {
                    return;
                }
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }
}
