/*
 * Fills a login holder's two shared fields from the inflated root when it is constructed, and
 * nulls them on unbind. Subclass bindings call this constructor first and chain their own unbind
 * to this one.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;

/**
 * Binds the views every login page has: the agreement text and the row of other login ways.
 */
public class V2BaseLoginViewHolder_ViewBinding implements Unbinder {
    private V2BaseLoginViewHolder target;

    @UiThread
    public V2BaseLoginViewHolder_ViewBinding(V2BaseLoginViewHolder target, View source) {
        this.target = target;
        target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
        // This lookup is optional. If a page's layout has no such id, llOtherWays is set to null
        // instead of failing, so holder code must allow for null.
        target.llOtherWays = Utils.findOptionalViewAsType(source, R.id.ll_other_ways, "field 'llOtherWays'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        V2BaseLoginViewHolder target = this.target;
        // target is nulled below, so a second unbind throws instead of clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvProtocol = null;
        target.llOtherWays = null;
    }
}
