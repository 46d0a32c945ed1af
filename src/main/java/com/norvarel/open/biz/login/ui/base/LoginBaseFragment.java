/*
 * Base fragment that must live in a LoginBaseActivity, keeps its inflated view across view
 * recreation, and loads data lazily. initViews runs once, when the view is first inflated.
 * initData runs once, after the activity is created and while the fragment is visible to the user.
 * Subclass state is saved through onSaveExtras into the arguments Bundle under "field_extras" and
 * returned through onRestoreExtras in onActivityCreated; when nothing was saved, onFirstCreated
 * runs instead.
 */
package com.norvarel.open.biz.login.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

public abstract class LoginBaseFragment extends Fragment {
    protected LoginBaseActivity activity;
    public View contentView;
    Bundle extras;
    private boolean activityCreated;
    private boolean dataLoaded;

    public LoginBaseFragment() {
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof LoginBaseActivity)) {
            // Attaching to any other activity type throws, so activity can be used afterwards
            // without checks.
            throw new RuntimeException(activity.toString() + "must extends LoginBaseActivity!");
        } else {
            this.activity = (LoginBaseActivity) activity;
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // This overload casts directly, so a host that is not a LoginBaseActivity fails with
        // ClassCastException.
        this.activity = (LoginBaseActivity) context;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!this.restoreExtras()) {
            this.onFirstCreated();
        }

        this.activityCreated = true;
        this.tryLazyLoad();
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = this.getLayoutId();
        if (layoutId == 0) {
            throw new IllegalArgumentException("setContentViewLayoutId() returned 0, which is not allowed");
        } else {
            // The view is cached in contentView, so initViews runs only on the first inflation. A
            // reused view is first removed from its old parent, because a View that has a parent
            // cannot be added to another.
            if (this.contentView == null) {
                this.contentView = inflater.inflate(layoutId, container, false);
                this.initViews();
            } else {
                ViewGroup parent = (ViewGroup) this.contentView.getParent();
                if (parent != null) {
                    parent.removeView(this.contentView);
                }
            }

            return this.contentView;
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.tryLazyLoad();
    }

    private void tryLazyLoad() {
        // All three conditions must hold, so whichever comes last, onActivityCreated or
        // setUserVisibleHint(true), triggers the load. For example, a pager page made visible
        // before its activity is created loads in onActivityCreated. dataLoaded is never reset, so
        // loading again needs a new instance.
        if (this.getUserVisibleHint() && this.activityCreated && !this.dataLoaded) {
            this.initData();
            this.dataLoaded = true;
        }

    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.saveExtras();
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.saveExtras();
    }

    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        System.gc();
    }

    protected void onFirstCreated() {

    }

    private void saveExtras() {
        // Extras are rebuilt only while a view exists; otherwise the last built Bundle is written
        // again. A fragment created without arguments never stores extras.
        if (this.getView() != null) {
            this.extras = this.buildExtras();
        }

        if (this.extras != null) {
            Bundle arguments = this.getArguments();
            if (arguments == null) {
                return;
            }

            arguments.putBundle("field_extras", this.extras);
        }

    }

    private boolean restoreExtras() {
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            return false;
        } else {
            // Returns true only when a saved Bundle was found and passed to onRestoreExtras.
            this.extras = arguments.getBundle("field_extras");
            if (this.extras != null) {
                this.applyExtras();
                return true;
            } else {
                return false;
            }
        }
    }

    private void applyExtras() {
        if (this.extras != null) {
            this.onRestoreExtras(this.extras);
        }

    }

    private Bundle buildExtras() {
        Bundle bundle = new Bundle();
        this.onSaveExtras(bundle);
        return bundle;
    }

    protected void onRestoreExtras(Bundle bundle) {

    }

    protected void onSaveExtras(Bundle bundle) {

    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
