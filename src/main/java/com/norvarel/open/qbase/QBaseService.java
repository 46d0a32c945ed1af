package com.norvarel.open.qbase;

/**
 * The app's base facts that appinfo.AppInfo reads; the app registers an implementation in
 * ServiceLocator.
 */
public interface QBaseService {

    String getNativeId();

    String getVersionAdminId();

    String getAntiSpyId();

    String getAppNameId();

    String getFlavor();

    boolean isDebugMode();
}
