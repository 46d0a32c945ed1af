/*
 * Base Application that starts the app's shared services in a fixed order. attachBaseContext sets
 * up multidex and MMKV storage before anything else runs. onCreate then initializes device
 * identifiers, the data tracker, the user session, the Inno SDK, the Q runtime and the H5 web
 * cache. It finally registers the AppLifeBroker singleton for activity lifecycle events.
 * initInnoSdk reads the user session, so initUserInfo must run before it.
 */
package com.norvarel.open.qbase;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import nativelib.NativeLibLoader;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.open.qbase.applifecycle.AppLifeBroker;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.QApp;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import app.bridge.LoginBridge;
import app.h5.manager.AppConfig;
import app.h5.manager.H5CacheManager;
import app.net.user.UserSession;
import app.push.PushOpenIdHelper;
import appinfo.AppInfo;

public abstract class QuickApplication extends Application {

    private static final String TAG = "QuickApplication";
    /**
     * Defaults to false and is not assigned in this class; initWebCache passes it to the cache
     * config, and isDebug exposes it.
     */
    protected static boolean sDebug;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex must be installed before any class from a secondary dex file is loaded, so it
        // comes first.
        MultiDex.install(base);

        // Runs after super.attachBaseContext because initMmkvUtil calls getFilesDir, which needs
        // the base context to be attached.
        initMmkvUtil(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initOaid(this);

        initDataTracker(this);

        // Must precede initInnoSdk, which reads the member id from UserSession.getUserInfo().
        initUserInfo(this);

        initInnoSdk(this);

        initQRuntime(this);
        initWebCache(this);
        // The broker is a process-wide singleton, and activity start and stop events from here on
        // drive its foreground and background tracking.
        registerActivityLifecycleCallbacks(AppLifeBroker.getInstance());
    }

    protected void initMmkvUtil(final Context context) {
        // Stores MMKV data under the app's files directory in "mmkv" and loads MMKV's native
        // libraries through NativeLibLoader rather than the default loader. MMKV logging is then
        // switched off.
        MMKV.initialize(
                getFilesDir().getAbsolutePath() + "/mmkv",
                new MMKV.LibLoader() {
                    @Override
                    public void loadLibrary(String libName) {
                        NativeLibLoader.loadLibrary(context, libName);
                    }
                }
        );
        MMKV.setLogLevel(MMKVLogLevel.LevelNone);
    }


    private void initUserInfo(Context context) {
        UserSession.init(context);
    }

    protected void initOaid(Context context) {
        JFIdentifierManager.getInstance().initIdentifier(context);
    }

    protected void initDataTracker(Context context) {
        IDataTrackerProvider provider = getDataTrackerProvider();
        // No tracker is initialized when ServiceLocator has no IDataTrackerProvider registered.
        if (provider != null) {
            DataTracker.init(context, provider);
        }
    }

    private IDataTrackerProvider getDataTrackerProvider() {
        return ServiceLocator.get(IDataTrackerProvider.class);
    }

    protected void initInnoSdk(Context context) {
        // The member id is read once, at start-up. The SDK's attribution result string is passed
        // on to attributionCallback.
        PushOpenIdHelper.start(context, UserSession.getUserInfo().getMemberId(), null, new InnoMain.SubChannelReturn() {
            @Override
            public void getResult(String s) {
                attributionCallback(s);
            }
        });
    }

    protected void initQRuntime(Context context) {
        QApp.init(context, new LoginBridge(), AppInfo.getNativeId());
    }

    protected void initWebCache(Context context) {
        H5CacheManager.setup(context, new AppConfig.AppConfigBuilder(this)
                .setChannel(AppInfo.getAppNameId())
                .setOfflineVersionText(AppInfo.getVersionAdminId())
                .setPoolSize(10)
                .setAppVersionCode(AppUtil.getVersionCode())
                .setDebug(sDebug)
                .setMemberIdProvider(new AppConfig.MemberIdProvider() {
                    @Override
                    public String getMemberId() {
                        // Queries UserSession on each invocation rather than capturing the id when
                        // the config is built.
                        return UserSession.getMemberId();
                    }
                })
                .build());
    }


    public void attributionCallback(String jsonStr) {
        Logger.info("InnoMainCallBack", jsonStr);
        // Persists the latest attribution JSON under "inno_main_call_back_info", and each callback
        // overwrites the previous value.
        PreferenceUtil.putString(this, "inno_main_call_back_info", jsonStr);
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
