/*
 * Parses a JSON response into a result holding one APIPublisherMissionTradeTalk. When the typed
 * parse throws, it retries as a plain APIRequestResultBase without data; a second failure is not
 * caught.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;

public class APIRequestResultWithPublisherMissionTradeTalk extends
		APIRequestResultBase {

	APIPublisherMissionTradeTalk data;

	public static APIRequestResultBase parse(String jsonString) {
		APIRequestResultBase result;
		try {
			result = new Gson().fromJson(jsonString,
					APIRequestResultWithPublisherMissionTradeTalk.class);
		} catch (Exception e) {
			result = new Gson().fromJson(jsonString, APIRequestResultBase.class);
		}

		return result;
	}

	public APIPublisherMissionTradeTalk getData() {
		return data;
	}
}
