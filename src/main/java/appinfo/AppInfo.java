/*
 * Static accessors for app identity values held by the QBaseService registered with
 * ServiceLocator. When no service is registered, each returns an empty string, or false for
 * isDebugMode.
 */
package appinfo;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.qbase.QBaseService;

public class AppInfo {
    public static String getNativeId() {
        QBaseService service = getQBaseService();
        // A missing service is treated as a normal fallback case rather than an error, so callers
        // always get a non-null default from this check.
        if (service == null) return "";
        return service.getNativeId();
    }

    public static String getVersionAdminId() {
        QBaseService service = getQBaseService();
        if (service == null) return "";
        return service.getVersionAdminId();
    }

    public static String getAntiSpyId() {
        QBaseService service = getQBaseService();
        if (service == null) return "";
        return service.getAntiSpyId();
    }

    public static String getAppNameId() {
        QBaseService service = getQBaseService();
        if (service == null) return "";
        return service.getAppNameId();
    }

    public static boolean isDebugMode() {
        QBaseService service = getQBaseService();
        if (service == null) return false;
        return service.isDebugMode();
    }

    public static String getFlavor() {
        QBaseService service = getQBaseService();
        if (service == null) return "";
        return service.getFlavor();
    }

    private static QBaseService getQBaseService() {
        // Looked up on every call rather than cached, so a service registered after first use is
        // still found.
        return ServiceLocator.getService(QBaseService.class);
    }
}
