/*
 * Holds shared string constants: request parameter names, relative API paths, stored-preference
 * keys, default ad slot ids and the player library download entry. Nothing here runs; each value
 * matters only where it must match what a server or stored data expects.
 */
package com.quaveza.gcenter.sdk.common;

public class Constants {

    public static final String PARAMS_USER_MODE = "user_mode";
    public static final String PARAMS_APP_ID = "app_id";
    public static final String PARAMS_TOKEN = "token";
    /**
     * Several wire keys are short forms that differ from their constant names, e.g. PARAMS_VERSION
     * sends v and PARAMS_DEVICE sends dc, so look them up by constant.
     */
    public static final String PARAMS_VERSION = "v";
    public static final String PARAMS_PLATFORM = "platform";
    public static final String PARAMS_DEVICE = "dc";

    /**
     * The wire key is act_str, unlike the constant's name.
     */
    public static final String PARAMS_NXL_DEEPLINK = "act_str";
    public static final String PARAMS_OAID = "oaid";
    public static final String PARAMS_MD5 = "md5";
    public static final String PARAMS_TK = "tk";
    public static final String PARAMS_DTU = "dtu";

    /**
     * Paths begin with a slash and carry no host.
     */
    public static final String URL_UT = "/x/open/user/ticket";
    public static final String URL_GET_TEENAGER_STATUS = "/x/anti_addiction/tip";
    public static final String URL_GET_TEENAGER_DIALOG = "/x/anti_addiction/teen_mode";
    public static final String URL_GET_CERT = "/x/anti_addiction/cert";
    public static final String URL_SEND_USER_LABEL = "/x/guide/collect/set";
    public static final String URL_GET_USER_LABEL = "/x/guide/collect/info";

    public static final String GameActivity = "GameActivity";
    public static final String META_LOG_DEBUG = "LOG_DEBUG";
    public static final String PARAMS_SOURCE = "source";
    public static final String PARAMS_ORIGIN_TYPE = "origin_type";
    public static final String PARAMS_APP_NAME = "app_name";
    public static final String PARAMS_VERSION_NAME = "vn";
    public static final String PARAMS_SHELL_VERSION_NAME = "shell_vn";
    public static final String PARAMS_SHELL_VERSION = "shell_v";
    public static final String PARAMS_TUID = "tuid";
    public static final String PARAMS_DRAFT = "draft";
    public static final String VALUE_SDK_TYPE = "na";
    public static final String PARAMS_SDK_TYPE = "sdk_type";
    public static final String PARAMS_UUID = "uuid";
    public static final String PARAMS_GAME_TOKEN = "g_token";
    public static final String PARAMS_URL = "url";
    /**
     * Slot ids are kept as strings, not numbers.
     */
    public static final String DEFAULT_AD_BANNER_SLOT_ID = "7155772";
    public static final String DEFAULT_AD_VIDEO_SLOT_ID = "7704663";

    public static final String PARAMS_LOAD_SO = "isLoadPlayerSo";
    public static final String PARAMS_USE_TIME = "duration";
    public static final String PARAMS_E = "enable";
    /**
     * This value differs from PreferenceSet.SP_KEY_GTOKEN, so the two constants name different
     * stored entries.
     */
    public static final String SP_KEY_GTOKEN = "gapp_token";
    public static final String URL_GET_G_TOKEN = "/x/user/token";
    public static final String URL_CALL_START = "/x/v1/app/config";
    public static final String URL_GET_USER_INFO = "/x/home-page/gapp/user-info";
    public static final String URL_OPEN_GAME = "/x/open/game";
    public static final String URL_POST_LAXIN_REPORT = "/x/laxin/report";

    // 播放器相关
    public static final String PLAYER_SO_URL = "https://static-oss.example/zip/qkmLibs_v2020041511.zip";
    /**
     * PLAYER_SO_KEY repeats the version suffix of PLAYER_SO_URL. All three describe one archive,
     * so changing the URL means updating the other two with it.
     */
    public static final String PLAYER_SO_MD5 = "623c95a82c7cdfb7b78ff39baebb4f66";
    public static final String PLAYER_SO_KEY = "SCX_player_sdk_opt_all_v2020041511";
}
