/*
 * Response whose data is a FinanceCenter object, parsed with Gson.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;
import com.fenvovio.keyikeyi.obj.FinanceCenter;

public class APIRequestResultWithFinanceCenter extends APIRequestResultBase {

	FinanceCenter data;

	/**
	 * When the full parse throws, a base result with only status and msg is tried. A failure there
	 * reaches the caller.
	 */
	public static APIRequestResultBase parse(String json) {
		APIRequestResultBase ret = null;
		try {
			ret = new Gson().fromJson(json,
					APIRequestResultWithFinanceCenter.class);
		} catch (Exception e) {
			ret = new Gson().fromJson(json, APIRequestResultBase.class);
		}
		return ret;
	}

	public FinanceCenter getData() {
		return data;
	}

}
