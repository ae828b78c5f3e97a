/*
 * Response whose data is a login result, parsed with Gson.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;

public class APIRequestResultWithAPILoginReturn extends APIRequestResultBase {

	APILoginReutrn data;

	/**
	 * If the full parse throws, it retries as a base result with only status and msg. That retry
	 * is unguarded, so its exception reaches the caller.
	 */
	public static APIRequestResultBase parse(String json) {
		APIRequestResultBase ret = null;
		try {
			ret = new Gson().fromJson(json,
					APIRequestResultWithAPILoginReturn.class);
		} catch (Exception e) {
			ret = new Gson().fromJson(json, APIRequestResultBase.class);
		}
		return ret;
	}

	public APILoginReutrn getData() {
		return data;
	}

}
