/*
 * Wires HistoryLoginViewHolder's annotated fields and click method to views in the source layout.
 * The constructor first lets the base binding bind the inherited views. It then looks up each
 * required view, assigns it to the holder and routes clicks on the other-login button to
 * toOtherLogin. unbind clears the holder fields and the listener and then calls the base unbind; a
 * second call throws.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;

public class HistoryLoginViewHolder_ViewBinding extends V2BaseLoginViewHolder_ViewBinding {
    private HistoryLoginViewHolder holder;
    /**
     * Kept so unbind can detach the click listener.
     */
    private View tvOtherLoginView;

    public HistoryLoginViewHolder_ViewBinding(final HistoryLoginViewHolder holder, View source) {
        super(holder, source);
        this.holder = holder;
        // findRequiredView throws when the id is missing, naming the field and method in the
        // message.
        View tvOtherLogin = Utils.findRequiredView(source, R.id.tv_other_login, "field 'tvOtherLogin' and method 'toOtherLogin'");
        holder.tvOtherLogin = Utils.castView(tvOtherLogin, R.id.tv_other_login, "field 'tvOtherLogin'", Button.class);
        this.tvOtherLoginView = tvOtherLogin;
        // The debouncing listener drops rapid repeat clicks before they reach toOtherLogin.
        tvOtherLogin.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_reusedActionView) {
                holder.toOtherLogin();
            }
        });
        holder.ll_history_login_container = Utils.findRequiredViewAsType(source, R.id.ll_history_login_container, "field 'll_history_login_container'", LinearLayout.class);
        holder.tv_history_login_warning = Utils.findRequiredViewAsType(source, R.id.tv_history_login_warning, "field 'tv_history_login_warning'", TextView.class);
    }

    @Override
    public void unbind() {
        HistoryLoginViewHolder holder = this.holder;
        // A null holder means unbind already ran, so a second call fails instead of silently
        // passing.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;
        holder.tvOtherLogin = null;
        holder.ll_history_login_container = null;
        holder.tv_history_login_warning = null;
        // The listener is removed before the reference is dropped, so the view no longer calls
        // into the holder.
        this.tvOtherLoginView.setOnClickListener(null);
        this.tvOtherLoginView = null;
        super.unbind();
    }
}
