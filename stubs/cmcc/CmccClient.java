/*
 * Stand-in for the China Mobile one-tap login SDK's client (not the SDK's code): the SDK is not served by
 * any registry. It reads the SIM and the network the device reports (TelephonyManager, ConnectivityManager)
 * and asks the carrier's server, which the stand-in server plays (standin.server.CarrierService), for the
 * masked number of the SIM's subscriber and for a one-time login token. It answers on a worker thread.
 */
package cmcc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config.HostSettings;

public final class CmccClient {
    /** The carrier server of this stand-in; runs point the host setting at the stand-in server. */
    static final String SERVER = "http://onekey.cmcc.standin/cmcc/";

    private static CmccClient instance;

    private Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private CmccClient(Context context) {
        this.context = context;
    }

    public static synchronized CmccClient getInstance(Context context) {
        if (instance == null) {
            instance = new CmccClient(context.getApplicationContext());
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * "operatortype": 0 unknown, 1 China Mobile, 2 China Unicom, 3 China Telecom, by the SIM's MCC+MNC;
     * "networktype": 0 none, 1 mobile data, 2 WiFi only, 3 mobile data and WiFi.
     */
    public JSONObject getNetworkInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("operatortype", String.valueOf(operatorOf(simOperator(context))));
            info.put("networktype", String.valueOf(networkType(context)));
        } catch (Exception ignored) {
        }
        return info;
    }

    /** {resultCode (103000 ok), desc, securityphone}: the SIM's number, masked. */
    public void getMobile(String appId, String appKey, CmccCallback callback) {
        request("mobile", appId, appKey, callback);
    }

    /** {resultCode (103000 ok), resultDesc, token}: a token the app's server exchanges for the number. */
    public void loginAuth(String appId, String appKey, CmccCallback callback) {
        request("token", appId, appKey, callback);
    }

    public static int operatorOf(String mccMnc) {
        if (mccMnc == null || mccMnc.length() < 5 || !mccMnc.startsWith("460")) {
            return 0;
        }
        switch (mccMnc.substring(3, 5)) {
            case "00": case "02": case "04": case "07": case "08":
                return 1;
            case "01": case "06": case "09":
                return 2;
            case "03": case "05": case "11":
                return 3;
            default:
                return 0;
        }
    }

    private static String simOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getSimOperator();
    }

    private static int networkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return 0;
        }
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean hasMobile = mobile != null && mobile.isConnected();
        boolean hasWifi = wifi != null && wifi.isConnected();
        return hasMobile ? (hasWifi ? 3 : 1) : (hasWifi ? 2 : 0);
    }

    private void request(final String what, final String appId, final String appKey, final CmccCallback callback) {
        executor.execute(() -> {
            JSONObject result;
            try {
                int network = networkType(context);
                if (operatorOf(simOperator(context)) != 1) {
                    result = failure(what, 200010, "非移动SIM卡");
                } else if (network != 1 && network != 3) {
                    result = failure(what, 200022, "未开启移动数据网络");
                } else {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    result = new JSONObject(post(HostSettings.resolve(SERVER + what), "appId=" + enc(appId)
                            + "&appKey=" + enc(appKey) + "&imsi=" + enc(tm.getSubscriberId())));
                }
            } catch (Exception e) {
                result = failure(what, 200050, "网络请求失败");
            }
            callback.onResult(result);
        });
    }

    private static JSONObject failure(String what, int code, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", code);
            result.put("token".equals(what) ? "resultDesc" : "desc", message);
        } catch (Exception ignored) {
        }
        return result;
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
