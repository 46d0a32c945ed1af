/*
 * Application for the free game build. Before the base class starts, it records itself, publishes
 * the application context and debug flag to the framework, and registers the app's service
 * implementations in ServiceLocator. After the base startup it starts the step counter. It also
 * offers a lazily built shared Gson and static uid and invite-code slots for the game to fill.
 */
package com.game;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.gson.Gson;
import com.norvarel.bridge.IBridgeProvider;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.biz.login.ui.LoginUiConfig;
import com.norvarel.open.qbase.QBaseService;
import com.norvarel.open.qbase.QuickApplication;
import com.norvarel.platform.datatracker.IDataTrackerProvider;

import config2.AppLoginConfig;
import config2.AppLoginUiConfig;
import config2.LoginConfig;
import stepcounter.StepCounterManager;
import tracker.AppDataTrackerProvider;

/**
 * The game's Application: registers the app's services before QuickApplication starts storage,
 * identifiers, tracking, session, device SDK, H5 runtime, web cache and lifecycle tracking.
 */
public class App extends QuickApplication {

    /**
     * Assigned in attachBaseContext, so it is already set when onCreate runs.
     */
    public static App instance;
    /** The player's uid, as the game last sent it. */
    public static String UID = "";
    /** The player's invite code, as the game last sent it. */
    public static String INVITE_CODE = "";
    /**
     * Built on the first getGson call, not at class load.
     */
    private static Gson gson;

    @Override
    protected void attachBaseContext(Context base) {
        // Both assignments come before onCreate, so the registrations and super.onCreate already
        // see them.
        super.attachBaseContext(base);
        instance = this;
        com.norvarel.framework.core.common.App.setApplicationContext(this);
    }

    @Override
    public void onCreate() {
        // sDebug is the inherited flag that BaseService.isDebugMode returns; it is true only when
        // the manifest marks the app debuggable.
        sDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        com.norvarel.framework.core.common.App.setDebug(sDebug);
        // All five registrations must precede super.onCreate so the startup it runs finds them in
        // ServiceLocator.
        ServiceLocator.register(QBaseService.class, new BaseService());
        ServiceLocator.register(LoginConfig.class, new AppLoginConfig());
        ServiceLocator.register(LoginUiConfig.class, new AppLoginUiConfig());
        ServiceLocator.register(IDataTrackerProvider.class, new AppDataTrackerProvider());
        ServiceLocator.register(IBridgeProvider.class, new AppBridgeProvider());
        super.onCreate();
        // Runs after the base startup, so the step counter starts with the framework already
        // initialised.
        StepCounterManager.getInstance().init(this);
    }

    /**
     * Synchronized so two first callers cannot each build a Gson; every later call returns the
     * same instance.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /** The app's base facts, as appinfo.AppInfo reads them. */
    static class BaseService implements QBaseService {
        @Override
        public String getNativeId() {
            return "game_free";
        }

        @Override
        public String getVersionAdminId() {
            return "game_free_android";
        }

        @Override
        public String getAntiSpyId() {
            return "game_free";
        }

        @Override
        public String getAppNameId() {
            return "game_free";
        }

        @Override
        public String getFlavor() {
            return "free";
        }

        @Override
        public boolean isDebugMode() {
            // Reads sDebug on each call rather than copying it, so it reports the value set in
            // onCreate.
            return sDebug;
        }
    }
}
