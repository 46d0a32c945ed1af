/*
 * Fetches the device's mobile number and a login token through one of two operator clients, chosen
 * from the operator code that CmccClient reports. fetchMobile, which init also runs, creates both
 * clients, loads the operator and network type and logs a tracking event. It then dispatches to
 * unicomGetMobile when the code is cucc and to cmccGetMobile otherwise. Each path checks
 * READ_PHONE_STATE, calls its client asynchronously and stores the number and verification flag in
 * the shared singleton fields. login routes on the same operatorType, so it picks the unicom path
 * only after fetchMobile has run.
 */
package login;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.log2.ErrorLog;
import app.log2.ResultCallback;
import app.util.text.TextUtil;

import cmcc.CmccCallback;
import cmcc.CmccClient;

import callbacks.OnLoginError;
import callbacks.OnLoginResult;

import config.AppConfig;

import org.json.JSONObject;

import tracking.BizAccountTracker;

public class FastLoginManager implements FastLogin {
    private static final String TAG = "a";
    private static final String[] operatorLabels = new String[]{"未知", "移动", "联通", "电信"};
    private static final String[] networkLabels = new String[]{"未知", "数据流量", "纯WiFi", "流量+WiFi"};
    private static final String[] operatorFullNames = new String[]{"unknown", "chinamobile", "chinaunicom", "chinatelecom"};
    /**
     * Indexed by the numeric operatortype from getNetworkInfo, so "2" gives cucc. The entry at
     * index 2 is what every branch compares against to pick the unicom client.
     */
    private static final String[] operatorCodes = new String[]{"unknown", "cmcc", "cucc", "ctcc"};
    /**
     * Indexed by the numeric networktype, so "3" gives "mobile + wifi". Reported through
     * getNetworkType and tracking events.
     */
    private static final String[] networkTypes = new String[]{"unknown", "mobile", "wifi", "mobile + wifi"};

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile FastLogin instance;

    /**
     * Created in fetchMobile and recreated lazily by each path if still null, in every case from
     * the application context.
     */
    private CmccClient cmccClient;
    private ErrorLog unicomClient;

    /**
     * Written from client callbacks. The unicom path stores whatever number a code-0 reply
     * carries, while the cmcc path stores only a successful one, so a failed cmcc fetch leaves any
     * earlier number here while mobileVerified is false.
     */
    private String mobileNumber = "";
    private boolean mobileVerified;

    /**
     * Stays unknown until loadNetworkInfo reads a valid code, and unknown routes both fetch and
     * login to the cmcc path.
     */
    private String operatorType = operatorCodes[0];
    private String networkType = networkTypes[0];

    private FastLoginManager() {

    }

    public static FastLogin getInstance() {
        if (instance == null) {
            synchronized (FastLoginManager.class) {
                if (instance == null) {
                    instance = new FastLoginManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // No callback is passed, so the outcome shows only through the getters once the
        // asynchronous reply arrives.
        fetchMobile(context, null);
    }

    public void fetchMobile(Context context, OnLoginError callback) {
        if (context == null) {
            return;
        }

        // The application context keeps the long-lived singleton and its clients from holding on
        // to the caller's context.
        cmccClient = CmccClient.getInstance(context.getApplicationContext());
        unicomClient = ErrorLog.getInstance(context.getApplicationContext());

        // Must come before the branch below, which reads operatorType. Must also come after
        // cmccClient is created, because loadNetworkInfo returns early without it.
        loadNetworkInfo(context.getApplicationContext());

        BizAccountTracker.trackEvent("/page/fast_login", "fast_login_init", "" + operatorType, "" + networkType, "");
        // Example: operatortype "2" makes operatorType cucc and selects the unicom client, while
        // "1", "3" and unknown all go to the cmcc client.
        if (operatorCodes[2].equals(operatorType)) {
            unicomGetMobile(context.getApplicationContext(), callback);
        } else {
            cmccGetMobile(context.getApplicationContext(), callback);
        }
    }

    /**
     * Reads operator and network codes from CmccClient's network info. An absent key, or a code
     * outside the array range such as "7", leaves the previous value in place.
     */
    private void loadNetworkInfo(Context context) {
        if (cmccClient == null || context == null) {
            return;
        }

        try {
            JSONObject obj = cmccClient.getNetworkInfo(context);
            if (obj == null) {
                return;
            }

            if (AppConfig.getInstance().isDebugMode()) {
                Log.d(TAG, "getNetAndOprate obj :" + (obj == null ? "null" : obj.toString()));
            }
            if (obj.has("operatortype")) {
                int operatorTypeValue = TextUtil.parseInt(obj.optString("operatortype"));
                if (operatorTypeValue >= 0 && operatorTypeValue < operatorCodes.length) {
                    operatorType = operatorCodes[operatorTypeValue];
                }
            }

            if (obj.has("networktype")) {
                int networkTypeValue = TextUtil.parseInt(obj.optString("networktype"));
                if (networkTypeValue >= 0 && networkTypeValue < networkTypes.length) {
                    networkType = networkTypes[networkTypeValue];
                }
            }

            if (AppConfig.getInstance().isDebugMode()) {
                Log.d(TAG, "operatortype:" + operatorType + ",networktype:" + networkType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, so it can be called again to refresh the number. Whatever the outcome, it reports
     * code, message and number through callback.onError, except when context is null.
     */
    public void unicomGetMobile(Context context, OnLoginError callback) {
        if (context == null) {
            return;
        }

        if (unicomClient == null) {
            unicomClient = ErrorLog.getInstance(context.getApplicationContext());
        }

        // Without the permission, code 200005 is reported and no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onError(operatorType, 200005, "用户未授权READ_PHONE_STATE权限", "");
            }
        } else {
            if (AppConfig.getInstance().isDebugMode()) {
                Log.d(TAG, "cuccGetMobile appid :" + AppConfig.getInstance().getCuccAppId() + " appidKey:" + (TextUtils.isEmpty(AppConfig.getInstance().getCuccAppKey()) ? "" : "***"));
            }
            unicomClient.getMobile(AppConfig.getInstance().getCuccAppId(), AppConfig.getInstance().getCuccAppKey(), new ResultCallback() {
                @Override
                public void onResult(String result) {
                    if (AppConfig.getInstance().isDebugMode()) {
                        Log.d(TAG, "cuccGetMobile :" + (result == null ? "null" : result.toString()));
                    }

                    // The catch block restores these same values, so any malformed reply is
                    // reported as code -1 with an empty message and number.
                    String mobile = "";
                    int resultCode = -1;
                    String resultMsg = "";

                    try {
                        JSONObject resultObj = new JSONObject(result);

                        resultCode = TextUtil.parseInt(resultObj.optString("resultCode"));
                        resultMsg = resultObj.optString("resultMsg");

                        String resultData = resultObj.optString("resultData");

                        // Success is code 0 with resultData holding a nested JSON string. Its
                        // mobile field is copied into mobileNumber even when empty.
                        if (resultCode == 0 && !TextUtils.isEmpty(resultData)) {
                            JSONObject resultDataObj = new JSONObject(resultData);
                            mobile = resultDataObj.optString("mobile");
                            mobileNumber = mobile;
                        }

                        // Verified only when code 0 also produced a non-empty number. Any other
                        // case is tracked as a failure with the raw code and message.
                        if (resultCode == 0 && !TextUtils.isEmpty(mobile)) {
                            mobileVerified = true;
                            BizAccountTracker.trackEvent("/page/fast_login", "get_mobile", "" + operatorType, "" + networkType, "success");
                        } else {
                            mobileVerified = false;
                            BizAccountTracker.trackEventWithMessage("/page/fast_login", "get_mobile", "" + operatorType, "" + networkType, "failure", "" + resultCode, resultMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        resultCode = -1;
                        resultMsg = "";
                        mobile = "";
                    }
                    // Called on success and failure alike; receivers tell them apart by resultCode
                    // and the mobile argument.
                    if (callback != null) {
                        callback.onError(operatorType, resultCode, resultMsg, mobile);
                    }

                }
            });
        }
    }

    /**
     * Same flow as unicomGetMobile but against CmccClient. Here the reply is a JSONObject, success
     * is 103000, and the number comes from securityphone.
     */
    public void cmccGetMobile(Context context, OnLoginError callback) {
        if (context == null) {
            return;
        }

        if (cmccClient == null) {
            cmccClient = CmccClient.getInstance(context.getApplicationContext());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onError(operatorType, 200005, "用户未授权READ_PHONE_STATE权限", "");
            }
        } else {
            if (AppConfig.getInstance().isDebugMode()) {
                Log.d(TAG, "cmccGetMobile appid :" + AppConfig.getInstance().getCmccAppId() + " appidKey:" + (TextUtils.isEmpty(AppConfig.getInstance().getCmccAppKey()) ? "" : "***"));
            }
            cmccClient.getMobile(AppConfig.getInstance().getCmccAppId(), AppConfig.getInstance().getCmccAppKey(), new CmccCallback() {
                @Override
                public void onResult(JSONObject mobileResponse) {
                    if (AppConfig.getInstance().isDebugMode()) {
                        Log.d(TAG, "cmccGetMobile :" + (mobileResponse == null ? "null" : mobileResponse.toString()));
                    }

                    String desc = "";
                    String mobileHasSecurity = "";

                    // A null reply skips both parsing and the code swap, so the callback gets -1
                    // with an empty desc and number.
                    int resultCode = -1;
                    if (mobileResponse != null) {
                        try {
                            resultCode = mobileResponse.optInt("resultCode", -1);
                            desc = mobileResponse.optString("desc");
                            mobileHasSecurity = mobileResponse.optString("securityphone", "");

                            // Success needs code 103000 and a non-empty securityphone;
                            // mobileVerified and mobileNumber are then set together.
                            if (resultCode == 103000 && !TextUtils.isEmpty(mobileHasSecurity)) {
                                mobileVerified = true;
                                mobileNumber = mobileHasSecurity;
                                BizAccountTracker.trackEvent("/page/fast_login", "get_mobile", "" + operatorType, "" + networkType, "success");
                            } else {
                                mobileVerified = false;
                                BizAccountTracker.trackEventWithMessage("/page/fast_login", "get_mobile", "" + operatorType, "" + networkType, "failure", "" + resultCode, desc);
                            }
                        } catch (Exception e) {
                            // After a parse error the code is -1, so the swap below leaves it
                            // unchanged.
                            e.printStackTrace();
                            desc = "";
                            mobileHasSecurity = "";
                            resultCode = -1;
                        }

                        // swap the CMCC success code 103000 with 0
                        if (resultCode == 103000) {
                            // Callers can then read 0 as success on both operator paths. Example:
                            // 103000 becomes 0, and a raw 0 from this client becomes 103000 so it
                            // is not mistaken for success.
                            resultCode = 0;
                        } else if (resultCode == 0) {
                            resultCode = 103000;
                        }
                    }

                    if (callback != null) {
                        callback.onError(operatorType, resultCode, desc, mobileHasSecurity);
                    }

                }
            });

        }

    }

    @Override
    public boolean isMobileVerified() {
        // Reflects only the latest fetch reply, and stays false until one succeeds.
        return mobileVerified;
    }

    @Override
    public String getMobileNumber() {
        return mobileNumber;
    }

    @Override
    public String getOperatorType() {
        // A value from operatorCodes, such as "cmcc", not a display label.
        return operatorType;
    }

    @Override
    public String getNetworkType() {
        return networkType;
    }

    @Override
    public void login(Context context, OnLoginResult callback) {
        // With no callback nothing is reported at all. With a callback but no context, the
        // callback gets -1 and "context is null".
        if (context == null || callback == null) {
            if (callback != null) {
                callback.onResult(-1, "", operatorType, "context is null");
            }
            return;
        }

        // Routes on operatorType as the last fetchMobile left it. Before any fetch it is unknown,
        // and the cmcc path is used.
        if (operatorCodes[2].equals(operatorType)) {
            unicomLogin(context, callback);
        } else {
            cmccLogin(context, callback);
        }
    }

    /**
     * Requests a token from the unicom client. A missing permission gives -1 at once; otherwise
     * the asynchronous reply is parsed once.
     */
    private void unicomLogin(Context context, OnLoginResult callback) {

        if (unicomClient == null) {
            unicomClient = ErrorLog.getInstance(context.getApplicationContext());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onResult(-1, "", operatorCodes[2], "用户未授权READ_PHONE_STATE权限");
            }
        } else {
            unicomClient.loginAuth(AppConfig.getInstance().getCuccAppId(), AppConfig.getInstance().getCuccAppKey(), new ResultCallback() {
                @Override
                public void onResult(String result) {
                    if (AppConfig.getInstance().isDebugMode()) {
                        Log.d(TAG, "cuccLogin result :" + result);
                    }

                    try {
                        JSONObject resultObj = new JSONObject(result);
                        String resultCode = resultObj.optString("resultCode");
                        String resultMsg = resultObj.optString("resultMsg");

                        String resultData = resultObj.optString("resultData");
                        String accessToken = "";
                        if (!TextUtils.isEmpty(resultData)) {
                            JSONObject resultDataObj = new JSONObject(resultData);
                            // The token sits inside resultData, itself a JSON string. A missing
                            // resultData leaves the token empty, but the code is still reported.
                            accessToken = resultDataObj.optString("access_token");
                        }

                        if (callback != null) {
                            // Integer.valueOf throws on an empty or non-numeric resultCode, which
                            // lands in the catch and yields the -1 fallback. The code is passed on
                            // without any mapping to or from 0.
                            callback.onResult(Integer.valueOf(resultCode), accessToken, operatorCodes[2], resultMsg);
                            // Returning here keeps the fallback below from reporting a second
                            // result.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (callback != null) {
                        callback.onResult(-1, "", operatorCodes[2], "联通授权异常");
                    }
                }
            });
        }
    }

    /**
     * Requests a token from CmccClient. The reply's resultCode is passed on as is, without the
     * 103000-to-0 swap used in cmccGetMobile.
     */
    private void cmccLogin(Context context, OnLoginResult callback) {

        if (cmccClient == null) {
            cmccClient = CmccClient.getInstance(context.getApplicationContext());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onResult(-1, "", operatorType, "用户未授权READ_PHONE_STATE权限");
            }
        } else {
            cmccClient.loginAuth(AppConfig.getInstance().getCmccAppId(), AppConfig.getInstance().getCmccAppKey(), new CmccCallback() {
                @Override
                public void onResult(JSONObject loginResponse) {
                    if (AppConfig.getInstance().isDebugMode()) {
                        Log.d(TAG, "cmccLogin :" + (loginResponse == null ? "null" : loginResponse.toString()));
                    }

                    if (loginResponse != null) {
                        try {
                            int resultCode = loginResponse.optInt("resultCode", -1);
                            String resultDesc = loginResponse.optString("resultDesc", "");
                            String token = loginResponse.optString("token", "");
                            if (callback != null) {
                                callback.onResult(resultCode, token, operatorType, resultDesc);
                                // Returning here skips the failure fallback below.
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Reached only for a null reply or an exception while reading it.
                    if (callback != null) {
                        callback.onResult(-1, "", operatorType, "移动授权失败");
                    }
                }
            });
        }

    }


}
