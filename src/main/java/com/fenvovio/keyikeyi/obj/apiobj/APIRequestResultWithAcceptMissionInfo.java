/*
 * Response whose data is an APIAcceptMissionShowInfo object, parsed with Gson.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;
import com.fenvovio.keyikeyi.obj.APIAcceptMissionShowInfo;

public class APIRequestResultWithAcceptMissionInfo extends APIRequestResultBase {

	APIAcceptMissionShowInfo data;

	/**
	 * Returns the subclass type, so callers need no cast. Gson exceptions are swallowed and give
	 * null.
	 */
	public static APIRequestResultWithAcceptMissionInfo parse(String json) {
		APIRequestResultWithAcceptMissionInfo ret = null;
		try {
			ret = new Gson().fromJson(json,
					APIRequestResultWithAcceptMissionInfo.class);
		} catch (Exception e) {
		}
		return ret;
	}

	public APIAcceptMissionShowInfo getData() {
		return data;
	}

}
