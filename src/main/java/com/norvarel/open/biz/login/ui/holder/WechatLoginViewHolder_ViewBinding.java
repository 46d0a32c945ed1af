/*
 * Adds the WeChat page's two click targets to the base binding. The base constructor binds the
 * shared fields first, then each required view gets a debounced listener that calls the matching
 * holder method. unbind detaches both listeners and then delegates to the base unbind, which
 * clears the shared fields.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;

/**
 * Binds the WeChat page's button and its way back to the phone page.
 */
public class WechatLoginViewHolder_ViewBinding extends V2BaseLoginViewHolder_ViewBinding {
    /**
     * Kept separately from the base class's private target, so this class can detect a repeated
     * unbind on its own.
     */
    private WechatLoginViewHolder holder;

    private View wechatLoginView;
    private View otherLoginView;

    public WechatLoginViewHolder_ViewBinding(final WechatLoginViewHolder target, View source) {
        super(target, source);
        this.holder = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_wechat_login, "method 'loginByWechat'");
        wechatLoginView = view;
        // The debouncing listener drops clicks that follow in quick succession, so a double tap
        // calls loginByWechat once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginByWechat();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_other_login, "method 'toOtherLogin'");
        otherLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toOtherLogin();
            }
        });
    }

    @Override
    public void unbind() {
        WechatLoginViewHolder target = this.holder;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;
        // Listeners are removed so the views no longer call into the holder after unbind.
        wechatLoginView.setOnClickListener(null);
        wechatLoginView = null;
        otherLoginView.setOnClickListener(null);
        otherLoginView = null;
        // Runs last. On a repeated unbind the check above has already thrown before this is
        // reached.
        super.unbind();
    }
}
