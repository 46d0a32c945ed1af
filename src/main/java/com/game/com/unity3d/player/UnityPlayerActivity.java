/*
 * Hosts the Unity player and exposes public slidey_ bridge methods that Unity script calls for
 * device info, analytics, ads, sharing, vibration and string encryption. onCreate sets up
 * analytics, ad configs, the network receiver and the GCenter SDK, then starts a login. Only a
 * successful login callback runs startUnity, which attaches the player view and shows the splash
 * page. Results go back to Unity through UnitySendMessage to the "[Channel]" object. Bridge
 * methods that touch views or ad modules post their work with runOnUiThread, and these share
 * videoAdModule, bannerAdModule, isShowingBanner and mGCenterUserInfo.
 */
package com.game.com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import android.support.annotation.NonNull;

import com.ads.intstitls.IntstitlAdControl;
import com.ads.natives.NativeAdPool;
import com.game.App;
import com.game.GameTools;
import com.game.NetworkChangedReceiver;
import com.game.ShareUtils;
import com.game.SplashManager;
import com.game.ads.BannerAdModule;
import com.game.ads.VideoAdModule;
import com.game.ads.config.AdLimitConfigLoader;
import com.game.ads.config.AdPriorityConfig;
import com.game.ads.config.IntstitlAdconfig;
import com.game.ads.config.NativeAdConfig;
import com.game.ads.config.VideoAdConfig;
import com.game.free.R;
import com.game.sdk.GameLib;
import com.game.sdk.adwords.AdwordsListener;
import com.game.sdk.common.StatisticsUtils;
import com.game.sdk.common.Tools;
import com.game.sdk.common.VibrateUtils;
import com.game.security.EncryptedStringManager;
import com.quaveza.gcenter.sdk.GCenterSDK;
import com.quaveza.gcenter.sdk.common.GCCode;
import com.quaveza.gcenter.sdk.entity.GCenterRoleInfo;
import com.quaveza.gcenter.sdk.entity.GCenterUserInfo;
import com.quaveza.gcenter.sdk.impl.GCenterSDKCallBackAdapter;
import com.quaveza.gcenter.sdk.interfaces.IGCenterSDKCallBack;
import com.quaveza.gcenter.sdk.utils.GCenterAppTools;
import com.statistics.StatisticsUtil;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;
import java.util.Map;

/**
 * Most lifecycle callbacks forward both to the UnityPlayer and to the GCenterSDK singleton.
 * onLowMemory, onTrimMemory and onWindowFocusChanged reach only the player, and onRestart reaches
 * only the SDK.
 */
public class UnityPlayerActivity extends Activity
{
	//Facebook登陆
	public void slidey_facebookLogin(){}

	//google登陆
	public void slidey_googleLogin(){}

	//firebase 登出
	public void slidey_firebaseSignOut(){}

	// 查询 firebase是否已经登陆
	public boolean slidey_firebaseIsLogin(){return false;}

	public void slidey_accountKitTokenCheck(String token){}

	public void slidey_startLevel(String levelId){}

	public void slidey_finishLevel(String levelId){}

	public void slidey_failLevel(String levelId){}

	public void slidey_directorInitSuccess(){}

	public void slidey_setPlayerLevel(int playerLevel){}

	public boolean slidey_debug() {
		return false;
	}

	public String slidey_imsi() {
		return "";
	}

	/**
	 * Every argument is passed through unchanged into a GCenterRoleInfo, after one debug log line
	 * that holds all ten values. The built object goes straight to GCenterSDK.reportRoleInfo with
	 * no validation here.
	 */
	public void slidey_reportRoleInfo(String infoType, String roleID, String roleLevel, String vipLevel, String roleName, String sectID, String sectName, String roleLevelUpTime, String roleCreateTime, String extension) {
		Log.d(TAG, String.format("reportRoleInfo: infoType=%s, roleID=%s,  roleLevel=%s,  vipLevel=%s,  roleName=%s,  sectID=%s,  sectName=%s,  roleLevelUpTime=%s,  roleCreateTime=%s, extension=%s",
				infoType, roleID, roleLevel, vipLevel, roleName, sectID, sectName, roleLevelUpTime, roleCreateTime, extension));
		GCenterRoleInfo.Builder builder = new GCenterRoleInfo.Builder();
		builder.setInfoType(infoType);
		builder.setRoleID(roleID);
		builder.setRoleLevel(roleLevel);
		builder.setVipLevel(vipLevel);
		builder.setRoleName(roleName);
		builder.setSectID(sectID);
		builder.setSectName(sectName);
		builder.setRoleLevelUpTime(roleLevelUpTime);
		builder.setRoleCreateTime(roleCreateTime);
		builder.setExtension(extension);

		GCenterSDK.getInstance().reportRoleInfo(builder.build());
	}

	/**
	 * Short form for reports that carry only a type. Every other builder field keeps whatever
	 * default GCenterRoleInfo.Builder gives it.
	 */
	public void slidey_reportRoleInfo(String infoType){
		Log.d(TAG, String.format("reportRoleInfo: infoType=%s",infoType));
		GCenterRoleInfo.Builder builder = new GCenterRoleInfo.Builder();
		builder.setInfoType(infoType);

		GCenterSDK.getInstance().reportRoleInfo(builder.build());
	}

	public boolean slidey_isNetworkAvailable(){
		// Uses the Tools class from com.ads.common, not the com.game.sdk.common.Tools imported
		// above.
		return com.ads.common.Tools.isNetworkAvailable(this);
	}

	//客户端版本数字形式，用于客户端版本比较
	public int slidey_ver_code(){
		return GameTools.ver_code();
	}
	//包名
	public String slidey_pg(){
		// Resolved through GCenterAppTools rather than the Activity's own getPackageName.
		return GCenterAppTools.getPackageName(UnityPlayerActivity.this);
	}

	//用户账号唯一标识
	public String slidey_ticket(){
		// mGCenterUserInfo is assigned only in GCenterSDKLoginCallBack on CODE_LOGIN_SUCCESS, so
		// this and slidey_platform need that callback to have run first.
		return mGCenterUserInfo.gCenterTicket;
	}

	//渠道平台
	public String slidey_platform(){
		return mGCenterUserInfo.platform;
	}

	public void slidey_openWithDrawPage() {
		GCenterSDK.getInstance().openWithDrawPage();
	}

	//国际化
	public String slidey_lang(){
		return GameTools.lang();
	}

	//客户端版本名
	public String slidey_ver(){
		Log.e(TAG, GameTools.ver());
		// GameTools.ver() is evaluated twice: once for the error-level log and once for the return
		// value.
		return GameTools.ver();
	}

	//客户端设备制造商
	public String slidey_dev_fac(){
		return GameTools.dev_fac();
	}

	//接入包渠道名
	public String slidey_channel(){
		return GameTools.channel();
	}

	//客户端操作系统版本(数字）
	public int slidey_sdk_int(){
		return GameTools.sdk_int();
	}
	//客户端的设备型号
	public String slidey_dev_model(){
		return GameTools.dev_model();
	}

	//网络类型
	public String slidey_network(){
		return GameTools.network();
	}
	//是否root
	public boolean slidey_isRoot(){
		return GameTools.isRoot();
	}
	//客户端的的操作系统版本
	public String slidey_os_ver(){
		return GameTools.os_ver();
	}
	//是否代理
	public boolean slidey_isProxy(){
		return GameTools.isProxy();
	}
	//是否是VPN连接
	public boolean slidey_isVPN(){
		return GameTools.isVPN();
	}
	//umid
	public String slidey_umid(){ return GameTools.umid();}

	//aid
	public String slidey_aid(){ return GameTools.aid();}

	//客户端hash值
	public String slidey_hash(){
	    return GameTools.hash();
    }

	public String slidey_getCountry(){
		// Taken from the JVM default Locale, not from the SIM or network. A locale with no region
		// gives an empty string.
		return Locale.getDefault().getCountry();
	}

	public String slidey_getFirebaseToken(){
		// Reads the stored value with "" as the default. Nothing in this class writes this key.
		return Tools.getByKey(this,"FIREBASE_TOKEN","");
	}

	public String slidey_getAdWords(){
		return Tools.getByKey(this,"KEY_ADWORDS_REFERRER","");
	}

	public void slidey_clearAdWords() {
		// Clearing writes "" rather than removing the key, so slidey_getAdWords returns "" whether
		// the referrer was cleared or never stored.
		Tools.putAndCommitKey(this,"KEY_ADWORDS_REFERRER","");
	}

	public void slidey_feedback(String error) {
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The subject is passed as a resource id, while the address and body are resolved
				// to strings first. App.INVITE_CODE is whatever slidey_onProfileSignIn last
				// stored.
				GameTools.toFeedbackEmail(UnityPlayerActivity.this, UnityPlayerActivity.this.getString(R.string.feedback_email), R.string.feedback_subject, UnityPlayerActivity.this.getString(R.string.feedback_text), App.INVITE_CODE, error);
			}
		});
	}

	public void slidey_copy(String content, String hint){
		GameTools.copy(content, hint);
	}

	public void slidey_share(String content){
		GameTools.oneKeyShareJsCallJava(content);
	}

	public void slidey_toast(String content){
		GameTools.toast(content);
	}

	private GCenterUserInfo mGCenterUserInfo;

	public void slidey_onProfileSignIn(String userID) {
		// userID must be non-null, because hashCode is called on it. The analytics profile gets
		// the decimal hash, not the raw id; for example "abc" hashes to 96354, so the profile id
		// is "96354".
		App.INVITE_CODE = userID;
		MobclickAgent.onProfileSignIn(String.valueOf(userID.hashCode()));
	}

	public void slidey_onEvent(String key){
		StatisticsUtils.onEvent(this, key);
	}

	public void slidey_onEventParam(String key, String value){
		StatisticsUtils.onEvent(this, key, value);
	}

	public void slidey_onEvent(String key, Map<String,String> params){
		StatisticsUtils.onEvent(this, key, params);
	}

	public void slidey_onEventValue(String eventName, int value){
		// The middle argument of StatisticsUtils.onEventValue is passed as null, so the event
		// carries only the name and the numeric value.
		StatisticsUtils.onEventValue(this, eventName, null ,value);
	}

	public void slidey_openAppInGooglePlay(){
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Opens the store page for this app's own package; slidey_rateStar below does
				// exactly the same.
				GameTools.openAppInGooglePlay(getPackageName());
			}
		});
	}

	public void slidey_updateApp(String url){
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameTools.update(url);
			}
		});
	}

	public void slidey_rateStar(){
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameTools.openAppInGooglePlay(getPackageName());
			}
		});
	}

	public void slidey_preLoadInterstitialAd(String placementReference){
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IntstitlAdControl.preLoadIntersititialAd(placementReference);
			}
		});
	}

	public void slidey_setAdConfig(String adsConfig) {
		Log.d(TAG, "setAdConfig： " + adsConfig);
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null or empty config is ignored. Otherwise the priority is parsed and the
				// interstitial config is reloaded before resetAdConfig rebuilds the ad modules, so
				// the new modules are created after the new priority is in place.
				if(adsConfig != null && adsConfig.length() > 0) {
					AdPriorityConfig.initAdPriority(adsConfig);
					IntstitlAdconfig.init(UnityPlayerActivity.this);
					// 重新初始化广告
					resetAdConfig();
				}
			}
		});
	}

	public void slidey_setAdLimitConfig(String adsLimitJson) {
		Log.d(TAG, "setAdLimitConfig： " + adsLimitJson);
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Unlike slidey_setAdConfig, the JSON reaches AdLimitConfigLoader.init with no
				// null or empty check.
				AdLimitConfigLoader.init(adsLimitJson);
			}
		});
	}

	public void slidey_setIntstitlAdInterval(int interval) {
		Log.d(TAG, "setIntstitlAdInterval： " + interval);
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IntstitlAdControl.setGlobalTimeInterval(interval);
			}
		});
	}

	public boolean slidey_isPreLoadIntersititialAd(String placementReference){
		Log.d(TAG, "isPreLoadIntersititialAd placementKey : " + placementReference);
		// Runs on the calling thread, not posted. It answers from IntstitlAdControl.canShow, the
		// same check slidey_showInterstitialAd repeats before showing.
		return IntstitlAdControl.canShow(placementReference);
	}

	public void slidey_showInterstitialAd(String placementReference){
		Log.d(TAG, "showVideoAd placementKey : " + placementReference);
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// canShow is checked again on the UI thread at the moment of showing. If the ad is
				// no longer available nothing is shown and Unity gets no message, unlike the video
				// path.
				if(IntstitlAdControl.canShow(placementReference)) {
					IntstitlAdControl.show(placementReference);
				}
			}
		});
	}

	public void slidey_preLoadVideoAd(String placementReference){
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// videoAdModule is created in initAd during onCreate and replaced by
				// resetAdConfig. Both run on the UI thread, and this preload is posted there too.
				videoAdModule.preLoad(placementReference);
			}
		});
	}

	public boolean slidey_isPreLoadVideoAdSuccess(String placementReference){
		// Returns false when no module exists, instead of dereferencing it.
		return videoAdModule != null && videoAdModule.preLoadSuccess(placementReference);
	}

	public void slidey_showVideoAd(String placementReference){
		Log.d(TAG, "showVideoAd placementKey : " + placementReference);
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(videoAdModule.preLoadSuccess(placementReference)){
					videoAdModule.playVideo(placementReference);
				}else{
					// Unity learns of an unloaded video through this message, with the placement
					// as payload. Reporting the outcome of a played video is left to
					// VideoAdModule.
					UnityPlayer.UnitySendMessage("[Channel]", "onVideoAdFaiToLoaded", placementReference);
				}
			}
		});
	}

	public void slidey_sendUID(String uid){
		Log.d(TAG,"接收到 uid ="+uid);
		UnityPlayerActivity.this.runOnUiThread(()->{
			App.UID = uid;
			// The uid is stored in memory and committed under "uid". onCreate reads the same key
			// back into App.UID, so it survives a restart.
			Tools.putAndCommitKey(UnityPlayerActivity.this,"uid",uid);
		});
	}

	public void slidey_openFyber(){
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {}
		});
	}

	public void slidey_openIronsource(){
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {}
		});
	}

	public void slidey_openTayjor(){
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {}
		});
	}

	public void slidey_showBannerAdView(){
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any existing banner is destroyed before a new one is built, so at most one
				// BannerAdModule is live at a time. isShowingBanner records the request so
				// resetAdConfig can rebuild the banner.
				if(bannerAdModule != null) bannerAdModule.onDestroy();
				bannerAdModule = new BannerAdModule(UnityPlayerActivity.this, mUnityPlayer);
				bannerAdModule.onResume();
				isShowingBanner = true;
			}
		});
	}

	public void slidey_hideBannerAdView(){
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// isShowingBanner is cleared only when a module exists. The destroyed module stays
				// referenced until the next show or reset replaces it.
				if(bannerAdModule != null) {
					bannerAdModule.onDestroy();
					isShowingBanner = false;
				}
			}
		});
	}

	public void slidey_hideSplashPage(){
		// Set on the calling thread right away, before the splash is hidden on the UI thread. The
		// flag is static and nothing here resets it.
		INITED_GAME = true;
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Ends the "launcher_time" timing that onCreate starts, so the event spans launch
				// to splash dismissal.
				StatisticsUtil.onEventEnd(UnityPlayerActivity.this,"launcher_time");
				SplashManager.getInstance().hideSplashPage();
			}
		});
	}

	public void slidey_clickSubscribeBtn(String itemId){
		UnityPlayerActivity.this.runOnUiThread(()->{});
	}

	public void slidey_clickInAppBtn(String itemId){
		UnityPlayerActivity.this.runOnUiThread(()->{});
	}

	public void slidey_queryPurchaseHistory() {
		UnityPlayerActivity.this.runOnUiThread(()->{});
	}

	public void slidey_openAppInGooglePlayByPg(String pg){
		UnityPlayerActivity.this.runOnUiThread(()->
				GameTools.openAppInGooglePlay(pg));
	}

	public void slidey_openWebPage(String url){
		UnityPlayerActivity.this.runOnUiThread(()->GameTools.openWebPage(url));
	}

	public boolean slidey_checkAppInstalled(String pkg){
		return GameTools.checkAppInstalled(pkg);
	}

	public void slidey_openApp(String url){
		UnityPlayerActivity.this.runOnUiThread(()->GameTools.openApp(url));
	}

	// Facebook 事件统计接口，不带参数值
	public void slidey_onFBEvent(String actionName) {
		UnityPlayerActivity.this.runOnUiThread(()->{});
	}

	// Facebook 事件统计接口
	public void slidey_onFBEvent(String actionName, double totalValue) {
		UnityPlayerActivity.this.runOnUiThread(()->{});
	}

	public void slidey_onFBEvent(String actionName, String customData) {
		UnityPlayerActivity.this.runOnUiThread(()->{});
	}

	public void slidey_onFBEvent(String actionName, double totalValue, String customData) {
		UnityPlayerActivity.this.runOnUiThread(()->{});
	}

	public void slidey_vibrate(long milliseconds, int amplitude) {
		// Each call starts a new background thread for the vibration instead of posting to the UI
		// thread. Cancelling, by contrast, is posted to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				VibrateUtils.vibrate(UnityPlayerActivity.this, milliseconds, amplitude);
			}
		}).start();
	}

	public void slidey_virateCancel() {
		UnityPlayerActivity.this.runOnUiThread(()->VibrateUtils.virateCancel(UnityPlayerActivity.this));
	}

	public String slidey_encryptedString(String id, String needEncryptedString, String modifier) {
		// Encryption runs only on API 23 (M) and above; older devices, or any exception, get "".
		// The modifier is appended as a suffix before encrypting: "100" with modifier "gold"
		// encrypts "100-gold". slidey_decryptedString checks for and strips that suffix.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				if(!TextUtils.isEmpty(modifier)) {
					needEncryptedString += "-" + modifier;
				}
				return EncryptedStringManager.getInstance(App.instance).encrypted(
						needEncryptedString, null);
			} catch (Exception e) {
				// On failure only the caller's id is logged and reported, not the plaintext, and
				// the method falls through to return "".
				Log.e("decryptedString", "encryptedString error: " + id);
				MobclickAgent.reportError(App.instance, "encryptedString error: " + id + ": " + e.toString());
				e.printStackTrace();
			}
		}
		return "";
	}

	public String slidey_decryptedString(String id, String needDecryptedString, String modifier) {
		// Empty input returns "" before any version check or decryption work.
		if(TextUtils.isEmpty(needDecryptedString)) {
			return "";
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				String decryptedString = EncryptedStringManager.getInstance(App.instance).decrypted(
						needDecryptedString, null);

				// The suffix must match exactly. With modifier "gold", "100-gold" becomes "100"
				// and "100-silver" becomes "". An empty decrypted result skips this check and is
				// returned as is.
				if (!TextUtils.isEmpty(modifier) && !TextUtils.isEmpty(decryptedString)) {
					String str = "-" + modifier;
					if(!decryptedString.endsWith(str)) {
						return "";
					}
					// endsWith guarantees the last occurrence is the suffix itself: "a-gold-gold"
					// has lastIndexOf("-gold") equal to 6 and yields "a-gold".
					return decryptedString.substring(0, decryptedString.lastIndexOf(str));
				} else {
					return decryptedString;
				}
			} catch (Exception e) {
				Log.e("decryptedString", "decryptedString error: " + id);
				MobclickAgent.reportError(App.instance, "decryptedString error: " + id + ": " + e.toString());
				e.printStackTrace();
			}
		}
		return "";
	}

	public String slidey_idfa(){
		return Tools.getByKey(this, "KEY_IDFA","");
	}

	private String TAG = "AndroidUnity";
	/**
	 * Static, so once slidey_hideSplashPage sets it, it stays true for any later instance in the
	 * same process.
	 */
	public static boolean INITED_GAME = false;
	/**
	 * Created in onCreate. The lifecycle and input overrides below dereference it without null
	 * checks.
	 */
	protected UnityPlayer mUnityPlayer;
	public NetworkChangedReceiver networkChangedReceiver;

	private VideoAdModule videoAdModule;
	private BannerAdModule bannerAdModule;
	/**
	 * Remembers whether Unity last asked for a banner, so resetAdConfig can recreate one after
	 * tearing modules down.
	 */
	private boolean isShowingBanner = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Android accepts window features only before content is added, so this runs before
		// super.onCreate and long before startUnity sets the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		calculateLauncherPage();

		StatisticsUtil.onEventStart(UnityPlayerActivity.this,"launcher_time");

		GameLib.init(this);
		initAccountCheck();
		receiverPushMessage(getIntent());
		initNetWork();
		initFireBase();
		// The player is created here but not attached. setContentView happens in startUnity only
		// after a successful login.
		mUnityPlayer = new UnityPlayer(this);

		// Restores the uid that slidey_sendUID committed in an earlier session; it is "" if none
		// was ever saved.
		App.UID = Tools.getByKey(this,"uid","");

		initAd();

		statisticsOsArch();

		initFBEvent();

		// Runs last. Its login result decides whether startUnity ever runs.
		initQtt();
	}

	private void startUnity(){
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		// 10秒后强制隐藏启动页
		mUnityPlayer.postDelayed(new Runnable() {
			@Override
			public void run() {
				SplashManager.getInstance().hideSplashPage();
			}
		}, 10000);

		// The splash is shown after the content view is set, so it sits over the already-attached
		// player.
		SplashManager.getInstance().showSplashPage(this, mUnityPlayer);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back handling rests entirely with GCenterSDK. The
		// app closes only through the exit callback on CODE_EXIT_SUCCESS.
		GCenterSDK.getInstance().onBackPressed();
	}

	private void initQtt() {
		// The callback is registered before init and login so that both results reach
		// gCenterSDKCallBack.
		GCenterSDK.getInstance().setSDKCallBack(gCenterSDKCallBack);
		GCenterSDK.getInstance().init(this);
		GCenterSDK.getInstance().login();
	}

	private void initAd() {
		IntstitlAdconfig.init((android.content.Context) this);
		IntstitlAdconfig.init(this);
		NativeAdConfig.init(this);
		VideoAdConfig.init(this);
		// The config classes are initialised first, then the reward video module is built for the
		// RewardVideo_fs_mediation placement.
		videoAdModule = new VideoAdModule(this, VideoAdConfig.RewardVideo_fs_mediation);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls return this intent rather than the one that
		// created the Activity.
		setIntent(intent);
		receiverPushMessage(intent);

		GCenterSDK.getInstance().onNewIntent(intent);
	}

	//统计不同cpu架构对应设备的占比 默认32位
	private void statisticsOsArch(){
		// "32" stays unless the device is API 21 or above and reports at least one 64-bit ABI,
		// which gives "64"; an exception gives "error". A non-empty model is appended, so a 64-bit
		// device with model X1 logs "64_X1".
		String type = "32";
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if(Build.SUPPORTED_64_BIT_ABIS.length > 0){
					type = "64";
				}
			}
		} catch (Exception e) {
			type = "error";
		}

		if(!TextUtils.isEmpty(Build.MODEL)){
			type = type +"_"+Build.MODEL;
		}

		StatisticsUtils.onEvent(this,"os_arch",type);
	}

	private void receiverPushMessage(Intent data) {
		// Called both from onCreate and onNewIntent. The LAUNCHER_TYPE extra is only logged, not
		// acted on.
		String type = data.getStringExtra("LAUNCHER_TYPE");
		if (type != null){
			Log.d(TAG, "type :" + type );
		}
	}

	private void initFireBase() {

	}

	private void initFBEvent() {

	}

	private void initNetWork() {
		// The receiver is built with this Activity, and onDestroy passes it to unregisterReceiver,
		// which throws if it was never registered against this Activity.
		networkChangedReceiver = new NetworkChangedReceiver(this);
		GameLib.setAdwordsListener(new AdwordsListener() {
			@Override
			public void sendAdwords(String result) {
				// Forwards each Adwords result from GameLib to Unity's sendAdwords handler
				// unchanged.
				UnityPlayer.UnitySendMessage("[Channel]", "sendAdwords", result);
			}
		});
	}

	@Override
	protected void onDestroy ()
	{
		// Unity is told first, while the player still runs; then the player quits, and only after
		// super.onDestroy are the receiver and SDK torn down.
		unityOnLifecycle("onDestroy");
		mUnityPlayer.quit();
		super.onDestroy();

		if(networkChangedReceiver != null) {
			unregisterReceiver(networkChangedReceiver);
		}

		GCenterSDK.getInstance().onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		GCenterSDK.getInstance().onRequestPermissionsResult(requestCode, permissions,grantResults);
	}

	@Override protected void onPause()
	{
		super.onPause();
		// super runs first, then Unity is notified before the player is paused, so the message is
		// sent while the player is still running.
		unityOnLifecycle("onPause");
		mUnityPlayer.pause();
		MobclickAgent.onPause(this);

		GCenterSDK.getInstance().onPause();
	}

	@Override protected void onResume()
	{
		super.onResume();
		// Unlike onPause, the player resumes before the lifecycle message, so Unity is running
		// when it receives it.
		mUnityPlayer.resume();
		unityOnLifecycle("onResume");

		MobclickAgent.onResume(this);
		calculateOnResume();

			 // The payload is always "true" because it is sent only inside this branch. recycle
			 // then resets the share state, so each share is reported once.
			 if(ShareUtils.isSuccessToShare()){
			 	 UnityPlayer.UnitySendMessage("[Channel]", "shareSuccess", String.valueOf(ShareUtils.isSuccessToShare()));
			 	 ShareUtils.recycle();
			 }
		GCenterSDK.getInstance().onResume();
	}

	@Override protected void onStart()
	{
		super.onStart();
		unityOnLifecycle("onStart");
		// The lifecycle message is sent before the player starts, matching the other methods that
		// notify Unity before pausing or stopping.
		mUnityPlayer.start();

		GCenterSDK.getInstance().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		GCenterSDK.getInstance().onRestart();
	}

	@Override protected void onStop()
	{
		super.onStop();
		unityOnLifecycle("onStop");
		mUnityPlayer.stop();

		GCenterSDK.getInstance().onStop();
	}

	@Override public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the most severe running-state level is passed on; all other trim levels are ignored
		// here.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);

		GCenterSDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events go straight to Unity. Other key events take normal dispatch and
		// reach onKeyDown or onKeyUp, which inject them too.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Key, touch and generic motion events are all handed to Unity, and its return value decides
	 * whether the event counts as consumed.
	 */
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }


	public void calculateLauncherPage(){
		// The flag defaults to true, so the first launch logs the new-user event and commits
		// false. Every later launch logs init_launcher_page, and each launch logs exactly one of
		// the two.
		if(Tools.getByKey(this, "new_user_init_launcher_page",true)){
			StatisticsUtils.onEvent(this, "new_user_init_launcher_page");
			Tools.putAndCommitKey(this, "new_user_init_launcher_page", false);
		}else{
			StatisticsUtils.onEvent(this, "init_launcher_page");
		}

	}

	public void calculateOnResume(){
		// Logs only on the very first resume ever recorded. There is no event for later resumes.
		if(Tools.getByKey(this, "new_user_onResume",true)){
			StatisticsUtils.onEvent(this, "new_user_onResume");
			Tools.putAndCommitKey(this, "new_user_onResume", false);
		}
	}

	public void unityOnLifecycle(String key){
		// Every lifecycle message goes to the same Unity handler; the key string such as "onPause"
		// tells them apart.
		UnityPlayer.UnitySendMessage("[Channel]", "onAndroidLifecycleListener", key);
	}


	private void initAccountCheck() {
		Log.v(TAG, "func: initLogin");

	}

	private void initLogin() {

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result routing is left to GCenterSDK; this class handles no request codes itself.
		GCenterSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Held in a field so that initQtt can register it before SDK init and login.
	 */
	private IGCenterSDKCallBack gCenterSDKCallBack = new GCenterSDKCallBackAdapter() {
		@Override
		public void GCenterSDKInitCallBack(int resultCode, String msg) {
			if (resultCode == GCCode.CODE_INIT_SUCCESS) {
				Log.d(TAG, "初始化成功");
			} else if (resultCode == GCCode.CODE_INIT_CANCEL) {
				Log.d(TAG, "初始化取消");
			} else if (resultCode == GCCode.CODE_INIT_FAILURE) {
				Log.d(TAG, "初始化失败");
			} else {
				Log.d(TAG, "未知错误");
			}
		}

		@Override
		public void GCenterSDKLoginCallBack(int resultCode, String msg, GCenterUserInfo userInfo) {
			if (resultCode == GCCode.CODE_NO_INIT) {
				Log.d(TAG, "未初始化");
			} else if (resultCode == GCCode.CODE_LOGIN_SUCCESS) {

				// 渠道账号唯一标识
				String ticket = userInfo.gCenterTicket;
				// 应用唯一标识
				String appId = userInfo.appId;
				// 渠道名称
				String platform = userInfo.platform;
				Log.d(TAG, "登录成功 :" + userInfo.toString() + " " + msg + "\n");
				// This is the only place mGCenterUserInfo is set and the only path that calls
				// startUnity. Every other result code only logs, so the player view stays
				// unattached.
				mGCenterUserInfo = userInfo;

				startUnity();
			} else if (resultCode == GCCode.CODE_LOGIN_FAILURE) {
				Log.d(TAG, "登录失败");
			} else if (resultCode == GCCode.CODE_LOGIN_CANCEL) {
				Log.d(TAG, "登录取消");
			} else{
				Log.d(TAG, "未知错误");
			}
		}

		@Override
		public void GCenterSDKLogoutCallBack(int resultCode, String msg) {
			if (resultCode == GCCode.CODE_NO_INIT) {
				Log.d(TAG, "未初始化");
			} else if (resultCode == GCCode.CODE_LOGOUT_SUCCESS) {
				Log.d(TAG, "登出成功");
			} else if (resultCode == GCCode.CODE_LOGOUT_FAILURE) {
				Log.d(TAG, "登出失败");
			} else if (resultCode == GCCode.CODE_LOGOUT_CANCEL){
				Log.d(TAG, "登出取消");
			} else if (resultCode == GCCode.CODE_LOGOUT_WITHOUT_LOGIN){
				Log.d(TAG, "暂未登陆");
			} else {
				Log.d(TAG, "未知错误");
			}
		}

		@Override
		public void GCenterSDKExitCallBack(int resultCode, String msg) {
			if (resultCode == GCCode.CODE_EXIT_SUCCESS) {
				// Pairs with onBackPressed: the SDK handles back, and only a successful exit
				// result closes the app.
				GCenterSDK.getInstance().closeApp();
			}
		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Called after super, so the SDK adds its data to the same Bundle the platform saves.
		GCenterSDK.getInstance().onSaveInstanceState(outState);
	}



	public void resetAdConfig() {
		if(videoAdModule != null) {
			// The old video module is recycled before a new one is built, and the new one preloads
			// at once so a video is ready under the new priority.
			videoAdModule.recycle();
			videoAdModule = null;
		}

		videoAdModule = new VideoAdModule(this, VideoAdConfig.RewardVideo_fs_mediation);
		videoAdModule.preLoad(VideoAdConfig.RewardVideo_fs_mediation);

		if(bannerAdModule != null) {
			bannerAdModule.onDestroy();
			bannerAdModule = null;
		}


		// The native ad pool is emptied so later native ads are loaded under the new config.
		NativeAdPool.getInstance().removeAll();

		if(isShowingBanner) {
			// bannerAdModule is null at this point, so the posted show builds a fresh banner on a
			// later pass of the UI thread without destroying anything first.
			slidey_showBannerAdView();
		}
	}
}
