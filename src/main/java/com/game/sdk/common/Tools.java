package com.game.sdk.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Properties;

public class Tools {

	private static SharedPreferences sSharedPreferences;


	public static void putAndCommitKey(Context context, String key, int value) {
		if (context == null)
			return;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sSharedPreferences.edit().putInt(key, value).commit();
	}

	public static void putAndCommitKey(Context context, String key, float value) {
		if (context == null)
			return;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sSharedPreferences.edit().putFloat(key, value).commit();
	}

	public static void putAndCommitKey(Context context, String key, long value) {
		if (context == null)
			return;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sSharedPreferences.edit().putLong(key, value).commit();
	}

	public static void putAndCommitKey(Context context, String key,
			String value) {
		if (context == null)
			return;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sSharedPreferences.edit().putString(key, value).commit();
	}

	public static void putAndCommitKey(Context context, String key,
			boolean value) {
		if (context == null)
			return;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sSharedPreferences.edit().putBoolean(key, value).commit();
	}

	public static int getByKey(Context context, String key, int defaultValue) {
		if (context == null)
			return defaultValue;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sSharedPreferences.getInt(key, defaultValue);
	}

	public static float getByKey(Context context, String key, float defaultValue) {
		if (context == null)
			return defaultValue;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sSharedPreferences.getFloat(key, defaultValue);
	}

	public static long getByKey(Context context, String key, long defaultValue) {
		if (context == null)
			return defaultValue;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sSharedPreferences.getLong(key, defaultValue);
	}

	public static String getByKey(Context context, String key, String defaultValue) {
		if (context == null)
			return defaultValue;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sSharedPreferences.getString(key, defaultValue);
	}

	public static Boolean getByKey(Context context, String key, Boolean defaultValue) {
		if (context == null)
			return defaultValue;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sSharedPreferences.getBoolean(key, defaultValue);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dpToPx(Context context, int dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return Math.round(dpValue * scale);
	}

	/**
	 * 根据字符串，把所有非ASCII字符替换为空格，并去掉首尾空白。
	 * 
	 * @param str
	 * @return the cleaned string, or "" if the input is empty.
	 */
	public static String removeNotAnsii(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		return str.replaceAll("[^\\u0000-\\u007F]", " ").trim();
	}


	public static String getNetString(Context context) {
		String netName = "";
		if (context == null)
			return "";
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return "";
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				netName = "wifi";
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				netName = info.getExtraInfo();
				if (netName != null) {
					netName = removeNotAnsii(netName);
				}
				if (TextUtils.isEmpty(netName))
					netName = "unknown";
			} else {
				netName = "unknown";
			}
		} else {
			netName = "unknown";
		}
		return netName;
	}


	/**
	 * 判断是否是代理
	 */
	public static boolean isProxy() {
		boolean hasProxy = false;
		Properties props = System.getProperties();
		String httpHost = props.getProperty("http.proxyHost");
		String httpsHost = props.getProperty("https.proxyHost");
		String ftpHost = props.getProperty("ftp.proxyHost");
		String socksHost = props.getProperty("socksProxyHost");

		if (httpHost != null)
			hasProxy = true;
		if (httpsHost != null)
			hasProxy = true;
		if (ftpHost != null)
			hasProxy = true;
		if (socksHost != null)
			hasProxy = true;
		return hasProxy;
	}




	/**
	 * 检查vpn
	 */
	public static boolean isVPN() {
		try {

			for (Enumeration<NetworkInterface> niEnum = NetworkInterface
					.getNetworkInterfaces(); niEnum.hasMoreElements(); ) {
				NetworkInterface intf = niEnum.nextElement();
				String name = intf.getName();
				if (name == null)
					name = "";
				if (name.contains("ppp") || name.equals("tun0")
						|| name.contains("tap")) {
					return true;
				}
			}
			return false;
		} catch (SocketException e) {
			Log.e("checkForVPNConnectivity", "getNetworkInterfaces failed.");
			return false;
		}
	}

	static public void closeAndroidPDialog() {
		try {
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void openApp(Context context, String packageStr) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageStr);
			if (intent != null) {
				if (packageStr.equals("com.whatsapp")) {
					intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));
				}
				context.startActivity(intent);
			} else {
				Toast.makeText(context, "This app does not exist", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(context, "This app does not exist", Toast.LENGTH_SHORT).show();
		}
	}


	public static boolean checkAppInstalled(Context context, String packageStr) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageStr);
			if (intent == null) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
