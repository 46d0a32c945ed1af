/*
 * Stand-in for the device-risk SDK (com.inno.innosdk, not served). It keeps the value map the app
 * hands it, makes a device token and tuid once (kept in private preferences), and on startInno hands
 * back an open id for this device and app key: new (1) the first time, known (0) after. With
 * bReportJSData set, the JS-return callback gets the reported values as JSON.
 */
package com.inno.innosdk.pb;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InnoMain {

    public interface CallBack {
        void getOpenid(String openId, int isNew, String remark);
    }

    public interface SubChannelReturn {
        void getResult(String json);
    }

    private static final Map<String, Object> values = new HashMap<>();
    private static SubChannelReturn jsReturn;

    public static String loadInfo(Context context) {
        return id(context, "tk");
    }

    public static String loadTuid(Context context) {
        return id(context, "tuid");
    }

    public static void setJSReturnCallback(SubChannelReturn callback) {
        jsReturn = callback;
    }

    public static synchronized void setValueMap(String key, String value) {
        values.put(key, value);
    }

    public static synchronized void changeValueMap(Map<String, ?> map) {
        if (map != null) {
            values.putAll(map);
        }
    }

    private static synchronized Map<String, Object> getValueMap() {
        return new HashMap<>(values);
    }

    public static void startInno(Context context, String appKey, Option option, CallBack callBack) {
        SharedPreferences prefs = prefs(context);
        String key = "openid_" + appKey;
        String openId = prefs.getString(key, null);
        int isNew = 0;
        if (openId == null) {
            openId = UUID.nameUUIDFromBytes((loadTuid(context) + "/" + appKey).getBytes()).toString().replace("-", "");
            prefs.edit().putString(key, openId).apply();
            isNew = 1;
        }
        if (option != null && option.isbReportJSData() && jsReturn != null) {
            Map<String, Object> report = getValueMap();
            report.put("tk", loadInfo(context));
            report.put("tuid", loadTuid(context));
            jsReturn.getResult(new JSONObject(report).toString());
        }
        if (callBack != null) {
            callBack.getOpenid(openId, isNew, isNew == 1 ? "new device" : "known device");
        }
    }

    private static String id(Context context, String name) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(name, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(name, id).apply();
        }
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("inno_standin", Context.MODE_PRIVATE);
    }
}
