/*
 * Collects app and device details into bridge response objects and opens pages for the bridge: web
 * views through an engine-specific activity, or deep links through a view intent. buildAppInfo
 * also reads the shared StepCounterManager singleton and LocationHolder. openWebView records mode
 * 2 URLs in WebViewUrlStore, so what it does for a URL depends on whether that URL was opened
 * before.
 */
package app.storage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.norvarel.bridge.BridgeConstants;
import com.norvarel.bridge.BridgeServiceLocator;
import com.norvarel.bridge.R;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.location.LocationHolder;
import com.norvarel.framework.core.location.LocationInfo;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.NetworkUtil;

import java.util.List;

import stepcounter.StepCounterManager;

public class BridgeHelper {
    /**
     * Returns false for a null context or a null or empty name; otherwise it scans the installed
     * packages list from PackageManager, fetched with flags 0, for an exact packageName match.
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName) || context == null) {
            return false;
        }

        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo == null || pinfo.isEmpty()) {
            return false;
        }
        for (int i = 0; i < pinfo.size(); i++) {
            if (packageName.equals(pinfo.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }

    public static ApiResponse.AppInfo buildAppInfo(Context app) {
        ApiResponse.AppInfo appInfo = new ApiResponse.AppInfo();
        appInfo.packageId = AppUtil.getPackageInfo(app).packageName;
        appInfo.network = NetworkUtil.getNetworkType(app);
        appInfo.id = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
        appInfo.nativeId = BridgeServiceLocator.getNativeId();
        // The int version code is turned into a string by concatenation, so 42 becomes "42".
        appInfo.versionCode = AppUtil.getVersionCode() + "";
        appInfo.versionName = AppUtil.getVersionName();
        // Holds "0" when the device reports a step counter feature and "1" otherwise, and "1" also
        // before StepCounterManager.init has been called.
        appInfo.countSensor = StepCounterManager.getInstance().getSensorFlag();
        LocationInfo location = LocationHolder.getLastLocation();
        // lat and lon are set only when a last location is known; otherwise they keep their
        // defaults.
        if (location != null) {
            appInfo.lat = location.latitude + "";
            appInfo.lon = location.longitude + "";
        }
        return appInfo;
    }

    public static ApiResponse.SystemInfo buildSystemInfo(Context app) {
        ApiResponse.SystemInfo systemInfo = new ApiResponse.SystemInfo();
        systemInfo.os = DeviceUtil.getOs();
        systemInfo.osVersion = DeviceUtil.getOsVersion();
        systemInfo.model = DeviceUtil.getModel();
        systemInfo.brand = DeviceUtil.getBrand();
        // Density is the display scale factor as a float, for example 2.75 on a screen at 440 dpi.
        systemInfo.density = app.getResources().getDisplayMetrics().density;
        systemInfo.height = ScreenUtil.getScreenHeight(app);
        systemInfo.width = ScreenUtil.getScreenWidth(app);
        systemInfo.deviceCode = DeviceUtil.getDeviceCode(app);
        systemInfo.dtu = AppUtil.getDtu(app);
        systemInfo.phoneNumber = PhoneUtil.getPhoneNumber(app);
        systemInfo.androidID = DeviceUtil.getAndroidId(app);
        systemInfo.imsi = PhoneUtil.getImsi(app);
        return systemInfo;
    }

    public static void openWebView(Context context, ApiRequest.WebViewOptions webViewOptions) {
        String url = webViewOptions.url;
        int mode = webViewOptions.mode;

        // The engine chosen in the options picks the activity class; with no class, nothing is
        // started and the call returns quietly.
        Class<?> cls = BridgeServiceLocator.getWebViewActivityClass(webViewOptions.engine);
        if (cls == null) {
            return;
        }

        Intent intent = new Intent(context, cls);
        intent.putExtra(BridgeConstants.WEBVIEW_URL, url);
        intent.putExtra(BridgeConstants.WEBVIEW_MODE, mode);

        // The custom status bar flag is always on, while translucency comes from the options.
        intent.putExtra(BridgeConstants.WEBVIEW_SUPPORT_CUSTOM_STATUS_BAR, true);

        intent.putExtra(BridgeConstants.WEBVIEW_SUPPORT_TRANSLUCENT_STATUS_BAR, webViewOptions.translucentStatusBarEnable);

        // support custom status bar background color
        intent.putExtra(BridgeConstants.WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE, R.color.q_bg_system_bar);
        intent.putExtra(BridgeConstants.WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE_M, R.color.q_white_ff);

        // Mode 2 opens the page as its own document: FLAG_ACTIVITY_NEW_DOCUMENT on API 21 and up,
        // CLEAR_WHEN_TASK_RESET on older versions.
        if (mode == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            }

            // MULTIPLE_TASK is added only the first time a URL is seen, so reopening the same URL
            // can bring back its existing document instead of creating another.
            if (!WebViewUrlStore.isUrlExists(url)) {
                WebViewUrlStore.addUrl(url);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
        }
        context.startActivity(intent);
    }

    /**
     * @param context 上下文
     * @param data    打开参数
     * @return true=成功 false=失败
     */
    public static boolean openQRuntimeDeepActivity(Context context, String data) {
        // An empty or null data string, or a null context, fails before any parsing.
        if (context == null || TextUtils.isEmpty(data)) {
            return false;
        }

        // Only strings beginning with the deep link scheme constant are opened; any other URI
        // returns false.
        if (!data.startsWith(BridgeConstants.QAPP_DEEPLINK_SCHEME)) {
            return false;
        }

        Uri uri = Uri.parse(data);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setFlags replaces all flags with NEW_TASK, which allows starting from a context that is
        // not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Any exception from the launch, for example when no activity handles the URI, becomes a
        // false result.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
