/*
 * Connects FastLoginViewHolder to its layout. The constructor runs the superclass binding first,
 * then fills the six view fields and attaches click listeners that forward to loginByCmcc and
 * toOtherLogin. unbind clears the fields, removes both listeners and then calls the superclass.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;

public class FastLoginViewHolder_ViewBinding extends V2BaseLoginViewHolder_ViewBinding {
    /**
     * Non-null until unbind; a null value means the bindings have already been cleared.
     */
    private FastLoginViewHolder holder;

    /**
     * Only the two clickable views are kept, because unbind must remove their listeners.
     */
    private View cmccLoginView;
    private View otherLoginView;

    public FastLoginViewHolder_ViewBinding(final FastLoginViewHolder target, View source) {
        super(target, source);
        this.holder = target;

        View view;
        // These views are bound without listeners, so only the holder's fields reference them.
        target.imgAppIcon = Utils.findRequiredViewAsType(source, R.id.img_app_icon, "field 'imgAppIcon'", ImageView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);

        // The clicked view is passed to loginByCmcc, which uses its id for the double-click check.
        view = Utils.findRequiredView(source, R.id.tv_cmcc_login, "field 'tvCmccLogin' and method 'loginByCmcc'");
        target.tvCmccLogin = Utils.castView(view, R.id.tv_cmcc_login, "field 'tvCmccLogin'", Button.class);
        this.cmccLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginByCmcc(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_other_login, "field 'tvOtherLogin' and method 'toOtherLogin'");
        target.tvOtherLogin = Utils.castView(view, R.id.tv_other_login, "field 'tvOtherLogin'", Button.class);
        this.otherLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toOtherLogin();
            }
        });

        target.fastLoginTitle = Utils.findRequiredViewAsType(source, R.id.fast_login_title, "field 'fastLoginTitle'", TextView.class);
        target.fastLoginImg = Utils.findRequiredViewAsType(source, R.id.fast_login_img, "field 'fastLoginImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        FastLoginViewHolder target = this.holder;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        // After this, onShow's null check on tvCmccLogin is what keeps it from failing.
        target.imgAppIcon = null;
        target.tvPhone = null;
        target.tvCmccLogin = null;
        target.tvOtherLogin = null;
        target.fastLoginTitle = null;
        target.fastLoginImg = null;

        // Removing the listener stops clicks from reaching a holder whose views are now null.
        this.cmccLoginView.setOnClickListener(null);
        this.cmccLoginView = null;

        this.otherLoginView.setOnClickListener(null);
        this.otherLoginView = null;

        // The superclass clears its own bindings last.
        super.unbind();
    }
}
