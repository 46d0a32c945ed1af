package com.norvarel.framework.core.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

public class UrlUtils {

    /**
     * An http or https URL with a host.
     */
    public static boolean checkValidUrl(String url) {
        return URLUtil.isNetworkUrl(url) && !TextUtils.isEmpty(Uri.parse(url).getHost());
    }
}
