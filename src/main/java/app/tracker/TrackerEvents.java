/*
 * String constants for EventTracker: two actions, page names for each prompt dialog, and one
 * button event per control. The button values are built as the page name plus a suffix, for
 * example privacy_agreement_pop plus _yes. The dialogs pass a matching pair to trackClick.
 */
package app.tracker;

/**
 * @desc: 统计埋点事件常量
 */

public class TrackerEvents {
    public static String ACTION_CLICK = "click";
    public static String ACTION_SHOW = "show";

    // 1. 隐私政策协议弹窗
    public static String PAGE_PRIVACY_AGREEMENT = "privacy_agreement_pop";
    // 2. 青少年保护
    public static String PAGE_YOUTH_PROTECTION = "youth_protection_pop";
    //3. 不使用应用页
    public static String PAGE_PRIVACY_NO_CHECK = "privacy_no_check_pop";
    // 4. 权限打开弹窗
    public static String PAGE_LIMITS_OPEN = "limits_open_pop";
    /**
     * Holds the same string as PAGE_PRIVACY_AGREEMENT, so events sent under either name land on
     * the same page.
     */
    public static String PAGE_PRIVACY_AGREEMENT_ALT = "privacy_agreement_pop";


    // 1.1. 同意按钮
    public static String BUTTON_PRIVACY_AGREE_YES = "privacy_agreement_pop_yes";
    // 1.2. 不同意按钮
    public static String BUTTON_PRIVACY_AGREE_NO = "privacy_agreement_pop_no";
    // 3.1
    public static String BUTTON_NO_CHECK_NO = "privacy_no_check_pop_no";
    /**
     * PrivacyDialog's counterpart is BUTTON_PRIVACY_AGREE_YES; DisagreeDialog sends this one for
     * btn_to_privacy and BUTTON_NO_CHECK_NO for btn_disagree.
     */
    public static String BUTTON_NO_CHECK_YES = "privacy_no_check_pop_yes";

    // 2. 青少年保护
    public static String PAGE_YOUTH_PROTECTION_ALT = "youth_protection_pop";
    /**
     * TeenagerDialog sends KNOW, INTO and CLOSE for btn_know, tv_to_teenager and btn_close.
     */
    public static String BUTTON_YOUTH_KNOW = "youth_protection_pop_know";
    public static String BUTTON_YOUTH_INTO = "youth_protection_pop_into";
    public static String BUTTON_YOUTH_CLOSE = "youth_protection_pop_close";

    /**
     * Holds the same string as PAGE_LIMITS_OPEN, and the two buttons below share its prefix.
     */
    public static String PAGE_LIMITS_OPEN_ALT = "limits_open_pop";
    public static String BUTTON_LIMITS_AGREE = "limits_open_pop_agree";
    public static String BUTTON_LIMITS_CLOSE = "limits_open_pop_close";

}
