/*
 * Result codes passed to SDK callbacks. In the generic, init, login and logout groups, each group
 * has its own high hex digit and uses low digit 1, 2 or 3 for success, failure or cancel, e.g.
 * 0xd002 is a login failure. Share and pay codes are small plain integers instead.
 */
package com.quaveza.gcenter.sdk.common;

/**
 * Describe: sdk 内部使用的code
 */
public class GCCode {

    public static final int CODE_SUCCESS = 0xa001;
    public static final int CODE_FAILURE = 0xa002;
    public static final int CODE_CANCEL = 0xa003;

    //init
    public static final int CODE_NO_INIT = 0xb001;

    public static final int CODE_INIT_SUCCESS = 0xc001;
    public static final int CODE_INIT_FAILURE = 0xc002;
    public static final int CODE_INIT_CANCEL = 0xc003;

    //exit callback
    public static final int CODE_EXIT_SUCCESS = 0xf001;
    /**
     * Exit has no failure code, so cancel takes low digit 2 in this group.
     */
    public static final int CODE_EXIT_CANCEL = 0xf002;

    //login
    public static final int CODE_LOGIN_SUCCESS = 0xd001;
    public static final int CODE_LOGIN_FAILURE = 0xd002;
    public static final int CODE_LOGIN_CANCEL = 0xd003;

    //logout
    public static final int CODE_LOGOUT_SUCCESS = 0xe001;
    public static final int CODE_LOGOUT_FAILURE = 0xe002;
    public static final int CODE_LOGOUT_CANCEL = 0xe003;
    /**
     * CODE_NOT_INSTALL is a small integer placed among the logout codes and does not follow their
     * hex pattern.
     */
    public static final int CODE_NOT_INSTALL = 3;
    public static final int CODE_LOGOUT_WITHOUT_LOGIN = 0xe004;

    //share
    public static final int CODE_SHARE_SUCCESS = 0;
    public static final int CODE_SHARE_FAIL = 1;
    public static final int CODE_SHARE_CANCEL = 2;
    /**
     * Share values overlap one another, e.g. 1 is both CODE_SHARE_FAIL and ERROR_SHARE_PARAM, so
     * read a code together with the callback that carried it.
     */
    public static final int ERROR_SHARE_PARAM = 1;
    public static final int ERROR_SHARE_CONTEXT = 2;
    public static final int ERROR_SHARE_MODEL = 3;
    public static final int ERROR_SHARE_PERMISSION = 4;
    public static final int ERROR_PAY_NO_MID = -4;
    public static final int CODE_PAY_SUCCESS = 0;
    public static final int CODE_PAY_FAILED = 1;
    /**
     * Pay errors are negative, from -1 to -6, while pay results are 0 and 1.
     */
    public static final int ERROR_PAY_NO_CONTEXT = -1;
    public static final int ERROR_PAY_NO_INFO = -2;
    public static final int ERROR_PAY_MONEY_ZERO = -3;
    public static final int ERROR_PAY_USER_GUEST = -5;
    public static final int ERROR_PAY_USER_GUEST_TO_NORMAL = -6;

}
