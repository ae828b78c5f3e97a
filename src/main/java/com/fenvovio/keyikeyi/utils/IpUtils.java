/*
 * Looks up the device's public IP from a remote JSON service and keeps it in a static field for
 * later reads. refreshIpAsync runs the lookup on a new thread and overwrites ip with the result,
 * which is an empty string on any failure. getIp returns the stored value, or a fixed fallback
 * address while the field is null or empty.
 */
package com.fenvovio.keyikeyi.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class IpUtils {
	public static String ip = null;
	public static void refreshIpAsync(){
		new Thread(){
			public void run() {
				ip = fetchIp();
			};
		}.start();
	}
	public static String getIp(){
		if(!TextUtils.isEmpty(ip)){
			return ip;
		}else{
			return "203.0.113.10";
		}
	}
	//通过淘宝接口，获取本机的公网IP
	public static String fetchIp() {
		String urlStr = "http://ip.taobao.com/service/getIpInfo2.php?ip=myip";
		String ip = "";
		HttpURLConnection conn = null;
		InputStream is = null;
		BufferedReader reader = null;
		String line = null;
		StringBuilder result = new StringBuilder();
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setUseCaches(false);
			// Only an HTTP 200 response is read; any other status returns an empty string.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(is));
				while ((line = reader.readLine()) != null) {
					result.append(line + "\n");
				}
				//从json中解析出我们要要的IP和地理位置信息
				JSONObject jsonResult = new JSONObject(result.toString());
				// The service reports success with code "0". Only the data.ip field is returned,
				// while the longer string with location details is just logged.
				String code = jsonResult.getString("code");
				if (!code.equals("0")) {
					Log.e("提示", "IP接口异常，无法获取IP地址！");
					return "";
				} else {
					JSONObject data = jsonResult.getJSONObject("data");
					ip = data.getString("ip") + "(" + data.getString("country")
							+ data.getString("area") + "区"
							+ data.getString("region") + data.getString("city")
							+ data.getString("isp") + ")";
					Log.e("提示", "您的IP地址是：" + ip);
					return data.getString("ip");
				}
			} else {
				Log.e("提示", "网络连接异常，无法获取IP地址！");
				return "";
			}
		} catch (Exception e) {
			Log.e("提示", "获取IP地址时出现异常，异常信息是："
					+ e.toString());
			return "";
		} finally {
			// Closing the reader also closes the stream it wraps, so the stream is closed directly
			// only when no reader was created.
			try {
				if (reader != null) {
					reader.close();
				} else if (is != null) {
					is.close();
				}
			} catch (Exception ignored) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

	}
}
