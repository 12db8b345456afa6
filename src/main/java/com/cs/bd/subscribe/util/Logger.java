/*
 * A static logging front end that writes to the Android log under the tag SubscribeSdk, gated by
 * the enable flag. Each level offers a plain message, a message with a Throwable, and a varargs
 * form that joins its parts first. For d, e, i and w there is also a form that prefixes a user id
 * and appends extra parts in parentheses. Every form except setShowLog prints nothing while enable
 * is false.
 */
package com.cs.bd.subscribe.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

	static final String TAG = "SubscribeSdk";

	/**
	 * Off by default; setShowLog changes it at runtime.
	 */
	public static boolean enable = false; // 打印Log开关

	/**
	 * Null parts are skipped, so ("a", null, "b") gives "ab"; null or empty input gives "".
	 */
	static String assembleMsg(String... msgs) {
		StringBuilder builder = new StringBuilder();
		if (msgs != null && msgs.length > 0) {
			for (int i = 0; i < msgs.length; i++) {
				if (msgs[i] != null) builder.append(msgs[i]);
			}
		}
		return builder.toString();
	}

	public static boolean isEmpty(String str) {
		// Also true for whitespace-only text, because "  " trims to empty.
		return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
	}

	/**
	 * 取得是否打印log；
	 *
	 * @return true 打印log；false 不打印log；
	 */
	public static boolean isShowLog() {
		return enable == false ? false : true;
	}

	@SuppressWarnings("unused")
	public static void d(int userId, String msg, String... extra) {
		log(Log.DEBUG, userId, msg, extra);
	}

	/**
	 * 打出tag=SubscribeSdk内容为msg的DEBUG级log
	 */
	public static void d(String msg) {
		if (isShowLog()) {
			Log.d(TAG, msg);
		}
	}

	public static void d(String msg, Throwable throwable) {
		if (isShowLog()) {
			Log.d(TAG, msg, throwable);
		}
	}

	/**
	 * A call with a single String resolves to d(String) rather than this varargs form, because
	 * Java prefers the fixed-arity overload.
	 */
	public static void d(String... msgs) {
		d(assembleMsg(msgs));
	}

	@SuppressWarnings("unused")
	public static void e(int userId, String msg, String... extra) {
		log(Log.ERROR, userId, msg, extra);
	}

	/**
	 * 打出tag=SubscribeSdk内容为msg的ERROR级log
	 */
	public static void e(String msg) {
		if (isShowLog()) {
			Log.e(TAG, msg);
		}
	}

	public static void e(String msg, Throwable throwable) {
		if (isShowLog()) {
			Log.e(TAG, msg, throwable);
		}
	}

	public static void e(String... msgs) {
		e(assembleMsg(msgs));
	}

	/**
	 * Returns an empty string while logging is off, so the trace is never built.
	 */
	public static String getStackTraceString(Throwable tr) {
		return isShowLog() ? Log.getStackTraceString(tr) : "";
	}

	@SuppressWarnings("unused")
	public static void i(int userId, String msg, String... extra) {
		log(Log.INFO, userId, msg, extra);
	}

	/**
	 * 打出tag=SubscribeSdk内容为msg的INFO级log
	 */
	public static void i(String msg) {
		if (isShowLog()) {
			Log.i(TAG, msg);
		}
	}

	public static void i(String msg, Throwable throwable) {
		if (isShowLog()) {
			Log.i(TAG, msg, throwable);
		}
	}

	public static void i(String... msgs) {
		i(assembleMsg(msgs));
	}

	static void log(int level, int userId, String msg, String... extra) {
		if (isShowLog()) {
			StringBuilder builder = new StringBuilder();
			// log(Log.INFO, 7, "start", "a", "b") prints "[vmId:7]start(ab)"; when there are no
			// non-null extras, the parentheses are left out.
			builder.append("[").append("vmId:").append(userId).append("]").append(msg);

			String exStr = assembleMsg(extra);
			if (!TextUtils.isEmpty(exStr)) {
				builder.append("(").append(exStr).append(")");
			}
			Log.println(level, TAG, builder.toString());
		}
	}

	/**
	 * 设置是否打印log
	 *
	 * @param needShow true：打印 false：不打印
	 */
	public static void setShowLog(boolean needShow) {
		// Uses Log.i directly, so the switch is logged even when logging is being turned off.
		Log.i(TAG, "setShowLog -> " + needShow);
		Logger.enable = needShow;
	}

	/**
	 * 打出tag=SubscribeSdk内容为msg的VERBOSE级log
	 */
	public static void v(String msg) {
		if (isShowLog()) {
			Log.v(TAG, msg);
		}
	}

	public static void v(String msg, Throwable throwable) {
		if (isShowLog()) {
			Log.v(TAG, msg, throwable);
		}
	}

	public static void v(String... msgs) {
		v(assembleMsg(msgs));
	}

	@SuppressWarnings("unused")
	public static void w(int userId, String msg, String... extra) {
		log(Log.WARN, userId, msg, extra);
	}

	/**
	 * 打出tag=SubscribeSdk内容为msg的WARNING级log
	 */
	public static void w(String msg) {
		if (isShowLog()) {
			Log.w(TAG, msg);
		}
	}

	public static void w(String msg, Throwable throwable) {
		if (isShowLog()) {
			Log.w(TAG, msg, throwable);
		}
	}

	public static void w(String... msgs) {
		w(assembleMsg(msgs));
	}
}
