/*
 * Holds what every login page shares: the context and callbacks given to setUp, resources and
 * colours from the login configuration, a shown flag, and a row of links to other login ways.
 * setUp, called directly or through attach, must run before init, because init creates TextViews
 * with the stored context and colours them with the stored colour.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.open.biz.login.ui.LoginUiConfig;
import com.norvarel.open.biz.login.ui.util.LoginUtil;

import java.util.Arrays;

import loginui.LoginPagerAdapter;

/**
 * Base of the login pages: the page's views, its callback, the configured look, and the row of
 * other login ways under the page.
 */
public abstract class V2BaseLoginViewHolder {
    protected String page;
    protected Context context;
    protected boolean isShow;
    protected LoginCallback loginCallback;
    protected HolderCallback holderCallback;

    TextView tvProtocol;
    LinearLayout llOtherWays;

    protected int confirmBackgroundRes;
    protected int buttonBackgroundRes;
    protected int cursorDrawableRes;
    protected int confirmTextRes;
    protected int buttonTextRes;
    protected int themeColor;
    protected int highLightColor;
    protected boolean hideTitle;

    public void attach(Context context, View rootView, LoginCallback callback) {
        setUp(context, rootView, callback);
    }

    public void setUp(Context context, View rootView, HolderCallback callback) {
        this.context = context;
        this.holderCallback = callback;
        // loginCallback stays null when a plain HolderCallback is given; holderCallback is set
        // either way.
        if (callback instanceof LoginCallback) {
            this.loginCallback = (LoginCallback) callback;
        }
        LoginUiConfig config = LoginUtil.getLoginConfig();
        // Each pair starts from one config value: confirm and other buttons share a background and
        // a text, and theme and highlight share a colour.
        confirmBackgroundRes = buttonBackgroundRes = config.getLoginButtonBackground();
        cursorDrawableRes = config.getEditCursor();
        confirmTextRes = buttonTextRes = config.getAccountLoginText();
        themeColor = highLightColor = config.getHighLightTextColor();
    }

    /** Runs once the views are bound: fills the row of other login ways. */
    public void init() {
        // This page has no bound row, so there is nothing to fill.
        if (llOtherWays == null) {
            return;
        }
        for (String way : LoginUtil.getOtherWays()) {
            // A way's position in tabKeys is its page index. For example, the way at position 2
            // gets tabTitles[2] as its text and switches to page 2. Ways not in tabKeys (index
            // -1), or without a title, are skipped.
            final int index = Arrays.asList(LoginPagerAdapter.tabKeys).indexOf(way);
            if (index < 0 || index >= LoginPagerAdapter.tabTitles.length) {
                continue;
            }
            TextView item = new TextView(context);
            item.setText(LoginPagerAdapter.tabTitles[index]);
            // highLightColor is a colour resource id and is resolved here; the padding is in
            // pixels.
            item.setTextColor(context.getResources().getColor(highLightColor));
            item.setPadding(24, 12, 24, 12);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holderCallback != null) {
                        holderCallback.onSwitchPage(index);
                    }
                }
            });
            // Items are appended without clearing the row, so each call to init adds another set.
            llOtherWays.addView(item);
        }
    }

    public void onShow() {
        isShow = true;
    }

    public void onStop() {
    }

    public void release() {
        isShow = false;
    }

    public void hideOtherLoginWays() {
        if (llOtherWays != null) {
            llOtherWays.setVisibility(View.GONE);
        }
    }

    public void showOtherLoginWays() {
        if (llOtherWays != null) {
            llOtherWays.setVisibility(View.VISIBLE);
        }
    }
}
