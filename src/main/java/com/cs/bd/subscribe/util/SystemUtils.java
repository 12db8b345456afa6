/*
 * Static helpers that read device and process facts: Android ID, screen size, formatted current
 * time, language, country, and whether the code runs in the app's main process. The ID, language
 * and country getters return a fallback string when the platform gives empty text.
 */
package com.cs.bd.subscribe.util;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cs.bd.commerce.util.io.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemUtils {

	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return TextUtils.isEmpty(androidId) ? "UNABLE-TO-RETRIEVE" : androidId;
	}

	/**
	 * Matches this process's pid against the running app processes. It returns "" when the service
	 * or the list is unavailable or when no entry matches.
	 */
	private static String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		String processName = "";
		ActivityManager manager =
				(ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

		if (manager == null) {
			return processName;
		}

		if (manager.getRunningAppProcesses() == null) {
			return processName;
		}

		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				processName = process.processName;
			}
		}

		return processName;
	}

	public static String getDisplay(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		// Width and height in pixels joined by '*', such as "1080*1920".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getFormatTime(String format) {
		Date currentTime = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.format(currentTime);
	}

	public static String getLanguage(Context context) {
		String language = null;
		try {
			language = Locale.getDefault().getLanguage();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Falls back to "en" when the language is empty or its lookup threw.
		return TextUtils.isEmpty(language) ? "en" : StringUtils.toLowerCase(language);
	}

	/**
	 * Tries the SIM country first, then the default locale's country, then "ZZ" for an unknown
	 * country; each step runs only when the previous one gave empty text.
	 */
	public static String getLocal(Context context) {
		String local = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				local = tm.getSimCountryIso().toUpperCase();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if(TextUtils.isEmpty(local)) {
			local = Locale.getDefault().getCountry().toUpperCase();
		}

		if(TextUtils.isEmpty(local)) {
			local = "ZZ"; // 代表未知的国家
		}

		return local == null ? "error" : local;
	}

	public static String getTime() {
		return getFormatTime("yyyy-MM-dd HH:mm:ss");
	}

	public static boolean isMainProcess(Context context) {
		// Android names the default process after the package, so an empty name from
		// getCurrentProcessName counts as not the main process.
		return context.getApplicationContext().getPackageName().equals(getCurrentProcessName(context));

	}
}
