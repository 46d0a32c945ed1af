/*
 * Chooses the base addresses for the backend, coin, feedback and pay pages once, when the class
 * loads. Each public field compares the fixed word "online" with the dev tag and the pre tag. When
 * neither matches, it falls through to the online address.
 */
package com.quaveza.gcenter.sdk.common;

import android.text.TextUtils;

/**
 * Describe:  地址
 */
public class GCHosts {

    /**
     * The tags are only ever compared against the literal "online", and as written neither tag
     * equals it.
     */
    private static final String TAG_DEV = "dev";

    private static final String TAG_PRE = "pre";

    private static final String HOST_DEV = "http://test-game-center.example";

    private static final String HOST_PRE = "http://pre-game-center.example";

    private static final String HOST_ONLINE = "https://game-center.example";


    private static final String NEW_HOST_DEV = "http://test-gamecenter-backend.example";

    private static final String NEW_HOST_PRE = "http://pre-gamecenter-backend.example";

    private static final String NEW_HOST_ONLINE = "https://gamecenter-backend.example";


    /**
     * 币宝地址
     */
    private static final String COIN_CENTER_DEV = "https://withdraw-qa.example/index.html";

    private static final String COIN_CENTER_ONLINE = "https://withdraw.example/index.html";


    /**
     * 原生反馈地址
     */
    private static final String FEED_BACK_DEV = "http://feedback-qa.example/web/inapp/feedback/index.html";

    private static final String FEED_BACK_ONLINE = "https://h5.example/web/inapp/feedback/index.html";


    /**
     * 原生支付
     */
    private static final String PAY_DEV = "https://pay-qa.example/pay2";

    private static final String PAY_PRE = "https://pay-pre.example/pay2";

    private static final String PAY_ONLINE = "https://pay.example/pay2";

    /**
     * 一些重要的host
     */
    public static final String NEW_HOST = TextUtils.equals("online", TAG_DEV)
            ? NEW_HOST_DEV
            : TextUtils.equals("online", TAG_PRE)
                ? NEW_HOST_PRE
                : NEW_HOST_ONLINE;

    /**
     * Traced: "online" against "dev" is false and "online" against "pre" is false, so HOST
     * resolves to HOST_ONLINE. NEW_HOST and PAY_URL resolve the same way.
     */
    public static final String HOST = TextUtils.equals("online", TAG_DEV)
            ? HOST_DEV
            : TextUtils.equals("online", TAG_PRE)
                ? HOST_PRE
                : HOST_ONLINE;

    /**
     * Coin and feedback have no pre address, so a pre match would pick the dev address. Here both
     * tests are false, so the online address is used.
     */
    public static final String COIN_CENTER_URL = TextUtils.equals("online", TAG_DEV) || TextUtils.equals("online", TAG_PRE)
            ? COIN_CENTER_DEV
            : COIN_CENTER_ONLINE;

    public static final String FEED_BACK_URL = TextUtils.equals("online", TAG_DEV) || TextUtils.equals("online", TAG_PRE)
            ? FEED_BACK_DEV
            : FEED_BACK_ONLINE;

    /**
     * Each field repeats the comparison, so switching environments means changing the "online"
     * literal in all five fields.
     */
    public static final String PAY_URL = TextUtils.equals("online", TAG_DEV)
            ? PAY_DEV
            : TextUtils.equals("online", TAG_PRE)
                ? PAY_PRE
                : PAY_ONLINE;

}
