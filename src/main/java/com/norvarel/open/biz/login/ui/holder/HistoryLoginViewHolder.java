/*
 * Builds a login page listing previously used accounts and routes a tap on one to the matching
 * login path. init inflates one row per RecommendItem into ll_history_login_container, marks the
 * first row with a tag, and gives each row a click handler that switches on the item's recommend
 * way. quickLogin is called directly, while phone, WeChat and one-step login are handed to
 * holderCallback as page switches. init also shows the optional warning and hides the other login
 * ways. The other-login button reports an event and switches to page 0.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.R2;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginTracker;

import accountdata.RecommendList;
import app.imageloader.ImageRequests;
import app.ui.touch.TouchAlphaListener;
import app.user.UserModel;

import java.util.List;

/**
 * 历史账号登录界面
 */
public class HistoryLoginViewHolder extends V2BaseLoginViewHolder {

    /**
     * Accounts to render, one row each; null or empty renders no rows.
     */
    private final List<RecommendList.RecommendItem> list;
    /**
     * Shown under the list only when not empty.
     */
    private String warningText;

    @BindView(R2.id.tv_other_login)
    Button tvOtherLogin;

    @BindView(R2.id.ll_history_login_container)
    LinearLayout ll_history_login_container;

    @BindView(R2.id.tv_history_login_warning)
    TextView tv_history_login_warning;

    public HistoryLoginViewHolder(Context context, View rootView, HolderCallback callback, List<RecommendList.RecommendItem> list,
                                  String warningText) {
        super.setUp(context, rootView, callback);
        this.list = list;
        this.warningText = warningText;
    }

    @Override
    public void init() {
        super.init();

        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                RecommendList.RecommendItem item = list.get(i);
                // The container is passed only so the row gets its layout params; attachToRoot is
                // false because the row is added explicitly below, and attaching it here as well
                // would add it twice.
                LinearLayout itemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_view_history_login, ll_history_login_container, false);

                ImageView iv_avatar = itemView.findViewById(R.id.iv_avatar);
                TextView tv_account_name = itemView.findViewById(R.id.tv_account_name);
                TextView tv_account_description = itemView.findViewById(R.id.tv_account_description);
                View view_tag = itemView.findViewById(R.id.view_tag);

                ImageRequests.requestFor(context).newRequest().load(item.getAvatar()).into(iv_avatar);
                tv_account_name.setText(item.getNickname());
                tv_account_description.setText(item.getTip());

                // Only the first row shows the tag view; the rest keep the layout's default
                // visibility.
                if (i == 0) {
                    view_tag.setVisibility(View.VISIBLE);
                }

                ll_history_login_container.addView(itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Labelled cases match before default, so any way not listed here, and
                        // "phone_login", goes to the phone page with the item's telephone
                        // prefilled.
                        switch (item.getRecommendWay()) {
                            case "qtt_login":
                                LoginApi.getInstance().quickLogin(context, new LoginCallback<ApiResponse2<UserModel>>() {
                                    @Override
                                    public void onSuccess(ApiResponse2<UserModel> result) {
                                        // The login host is closed only when the context is an
                                        // Activity; cancel and failure leave the page open and do
                                        // nothing.
                                        if (context instanceof android.app.Activity) {
                                            ((Activity) context).finish();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onFailed(Throwable error) {

                                    }
                                }, false);
                                break;
                            case "phone_login":
                            default:
                                if (holderCallback != null) {
                                    holderCallback.onSwitchPageWithPhone(0, item.getTelephone());
                                }
                                break;
                            case "weixin_login":
                                if (holderCallback != null) {
                                    holderCallback.onWechatLogin();
                                }
                                break;
                            case "one_step_login":
                                if (holderCallback != null) {
                                    holderCallback.onSwitchPage(2);
                                }
                                break;
                        }
                    }
                });
            }
        }

        // The warning view stays as laid out unless there is text to show.
        if (!TextUtils.isEmpty(warningText)) {
            tv_history_login_warning.setVisibility(View.VISIBLE);
            tv_history_login_warning.setText(warningText);
        }

        tvOtherLogin.setOnTouchListener(new TouchAlphaListener());

        // Other login ways stay hidden here; the only route to them is the button that switches to
        // page 0.
        hideOtherLoginWays();

        // Passes an empty key, whereas the phone page passes "tel_login".
        HolderUtil.setLoginAgreementText(tvProtocol, "");
    }

    @Override
    public void onShow() {
        super.onShow();
        // Hides any keyboard left open by a previous page, using the button only as the view that
        // supplies the window.
        KeyboardUtil.hideKeyboard(tvOtherLogin);
    }

    @OnClick(R2.id.tv_other_login)
    public void toOtherLogin() {
        LoginTracker.report(page, "to_other_click");
        if (holderCallback != null) {
            holderCallback.onSwitchPage(0);
        }
    }
}
