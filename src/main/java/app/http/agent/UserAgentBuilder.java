/*
 * Builds a semicolon-separated User-Agent value from an optional custom prefix in HttpConfig, then
 * client, OS, device and app version fields, and the channel outside debug builds.
 */
package app.http.agent;

import android.os.Build;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.AppUtils;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.http.basic.HttpConfig;

import clientinfo.ClientVersion;

public  class UserAgentBuilder {



    public static String getUserAgent() {
        StringBuilder userAgent = new StringBuilder();
        String customUserAgent = HttpConfig.getInstance().userAgent;
        // The custom value leads and gets its own separator only when non-empty, so an empty or
        // null one adds nothing.
        if (!TextUtils.isEmpty(customUserAgent)) {
            userAgent.append(customUserAgent);
            userAgent.append(";");
        }
        userAgent.append("retrofit/2.4.0 "+ ClientVersion.userAgent());
        userAgent.append(";");
        userAgent.append("os/"+ Build.VERSION.RELEASE +" "+DeviceUtils.getBrand()+" "+DeviceUtils.getModel());
        userAgent.append(";");
        userAgent.append("device/"+DeviceUtils.getDeviceInfo(App.getContext()));
        userAgent.append(";");
        userAgent.append("version/"+AppUtils.getVersionName());
        userAgent.append(";");
        // Debug builds leave off the channel field, so the string then ends with the semicolon
        // that follows the version field.
        if (!App.debug) {
            userAgent.append("channel/" + AppUtils.getChannel(App.getContext()));
        }
        // strip Chinese characters from the header value
        return userAgent.toString().replaceAll("[\\u4e00-\\u9fa5]+","");
    }


}
