/*
 * Response whose data is an APIStatistics object, parsed with Gson.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;
import com.fenvovio.keyikeyi.obj.APIStatistics;

public class APIRequestResultWithAPIStatisticsAllNet extends APIRequestResultBase {

	public static final String TAG = APIRequestResultWithAPIStatisticsAllNet.class
			.getSimpleName();

	APIStatistics data;

	/**
	 * If the full parse throws, a base result with only status and msg is tried. If that also
	 * throws, the exception propagates to the caller.
	 */
	public static APIRequestResultBase parse(String json) {
		APIRequestResultBase ret = null;
		try {
			ret = new Gson().fromJson(json,
					APIRequestResultWithAPIStatisticsAllNet.class);
		} catch (Exception e) {
			ret = new Gson().fromJson(json, APIRequestResultBase.class);
		}
		return ret;
	}

	public APIStatistics getData() {
		return data;
	}

}
