/*
 * Builds the update-check URL from a debug-dependent host and the app's version admin id, resolved
 * through HostSettings.
 */
package com.norvarel.open.qbase.upgrade;

import com.norvarel.open.qbase.QuickApplication;
import app.config.HostSettings;
import appinfo.AppInfo;

public class UpgradeConfig {
    public static final String HOST = QuickApplication.isDebug() ? "http://test.api-upgrade.example" : "https://api-platform.example";
    public static String updateUrl = HostSettings.resolve(HOST + "/app/update/" + AppInfo.getVersionAdminId());
}
