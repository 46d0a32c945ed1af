/*
 * A priority dialog asking the user to bind a telephone number, with buttons to decline, to bind,
 * or to close. Its view fields are filled by the matching binding class, whose click listeners all
 * forward to onViewClicked, which reports the choice to the inherited listener and closes the
 * dialog.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.R2;
import com.norvarel.open.biz.login.ui.base.BasePriorityDialog;
import com.norvarel.open.biz.login.ui.widget.round.RoundRelativeLayout;
import com.norvarel.open.biz.login.ui.widget.round.RoundTextView;
import com.norvarel.cydarex.pop.PopItem;
import com.norvarel.cydarex.pop.PopScopes;

public class BindTelephoneDialog extends BasePriorityDialog {


    @BindView(R2.id.img_top)
    ImageView imgTop;
    @BindView(R2.id.tv_tips)
    TextView tvTips;
    @BindView(R2.id.btn_known)
    RoundTextView btnKnown;
    @BindView(R2.id.btn_bind_telephone)
    RoundTextView btnBindTelephone;
    @BindView(R2.id.ll_bind)
    LinearLayout llBind;
    @BindView(R2.id.rl_content)
    RoundRelativeLayout rlContent;

    protected BindTelephoneDialog() {
        super(null, 0);
    }

    @Override
    public PopItem buildReal(Context context) {
        return null;
    }

    /**
     * Shows under any pop scope.
     */
    @Override
    public boolean checkCanShow(PopScopes.PopScope popScope) {
        return true;
    }

    /**
     * The close icon only dismisses, so the listener hears neither confirm nor cancel; for the two
     * buttons the listener is told before dismissal.
     */
    @OnClick({R2.id.btn_known, R2.id.btn_bind_telephone, R2.id.img_exit})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_known) {
            if (listener != null) {
                listener.cancel();
            }
            dismiss();
        } else if (view.getId() == R.id.btn_bind_telephone) {
            if (listener != null) {
                listener.confirm();
            }
            dismiss();
        } else if (view.getId() == R.id.img_exit) {
            dismiss();
        }
    }

    @Override
    public int getPriority() {
        return 1048577;
    }
}
