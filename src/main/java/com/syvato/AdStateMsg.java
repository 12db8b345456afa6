/*
 * Turns ad-load failure codes into error log messages and writes debug lines for the full-screen
 * ad flow.
 */
package com.syvato;

import android.util.Log;

/**
 * <br>
 * 类描述:广告加载失败信息使用AdStateMsg
 * <br>
 */

public class AdStateMsg {

	private static final String TAG = "SubscribeSdk";

	public static final int AD_SDK_NO_INIT = -10;

	public AdStateMsg() {
	}

	/**
	 * 加载广告失败, 打印错误信息提示
	 * 
	 * @param state
	 *            失败状态码
	 */
	public static void showAdFailMsg(int state) {
		String errokMessage = "";
		// Codes 17 to 22 map to fixed texts. Any other code is logged as its number, so
		// AD_SDK_NO_INIT logs "-10".
		switch (state) {
		case 17:
			errokMessage = "网络错误";
			break;
		case 18:
			errokMessage = "请求错误";
			break;
		case 19:
			errokMessage = "模块下线";
			break;
		case 20:
			errokMessage = "获取广告控制信息列表为空";
			break;
		case 21:
			errokMessage = "获取广告信息列表为空";
			break;
		case 22:
			errokMessage = "客户端取消继续加载广告";
			break;
		default:
			errokMessage = state + "";
			break;
		}
		Log.e(TAG, "wrongMessage " + errokMessage);
	}

	/**
	 * 全屏广告加载流程的log
	 */
	public static void showFullScreenLog(int number, String function) {
		// The number is appended to the tag, so 3 logs under "SubscribeSdk3".
		Log.d(TAG + number, function);
	}

}
