/*
 * Turns a network error's text into a short user-facing message. Any exception passed to
 * handleException is thrown again wrapped in a RuntimeException while the flag is true.
 */
package com.fenvovio.keyikeyi.utils;

import android.text.TextUtils;

import com.android.volley.VolleyError;

public class ErrorUtils {

	private static boolean rethrow = true;

	public static String getErrorMessage(VolleyError error) {
		String result = "";
		if (error != null) {
			result = error.toString();
		}
		AppLogger.errorWithStack("volleyerror", "error=" + result, 1);
		// Empty text, including a null error, gives a generic failure message. Other text is
		// matched by substring, and unmatched text is returned as it is.
		if(TextUtils.isEmpty(result)){
			result = "请求服务器失败";
		}else if(result.contains("ServerError")){
			result = "连接服务器地址失败";
		}else if(result.contains("NoConnectionError")){
			result = "网络连接失败";
		}
		return result;
	}

	public static void handleException(Exception e) {
		if (rethrow) {
			throw new RuntimeException(e);
		}
	}
}
