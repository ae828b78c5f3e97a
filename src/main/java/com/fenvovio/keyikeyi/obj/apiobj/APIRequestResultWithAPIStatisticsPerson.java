/*
 * Response whose data is a StatisticsPersonal object, parsed with Gson.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;
import com.fenvovio.keyikeyi.obj.StatisticsPersonal;

public class APIRequestResultWithAPIStatisticsPerson extends
		APIRequestResultBase {

	public static final String TAG = APIRequestResultWithAPIStatisticsPerson.class
			.getSimpleName();

	StatisticsPersonal data;

	/**
	 * On a failed full parse, a base result with only status and msg is tried. An exception from
	 * that second attempt is not caught.
	 */
	public static APIRequestResultBase parse(String json) {
		APIRequestResultBase ret = null;
		try {
			ret = new Gson().fromJson(json,
					APIRequestResultWithAPIStatisticsPerson.class);
		} catch (Exception e) {
			ret = new Gson().fromJson(json, APIRequestResultBase.class);
		}
		return ret;
	}

	public StatisticsPersonal getData() {
		return data;
	}

}
