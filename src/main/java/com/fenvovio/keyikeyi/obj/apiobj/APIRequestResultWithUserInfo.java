/*
 * Parses a JSON response holding one APIUserInfo in data. If Gson throws, it retries as
 * APIRequestResultBase and lets a second exception escape.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;

public class APIRequestResultWithUserInfo extends APIRequestResultBase {

	APIUserInfo data;

	public static APIRequestResultBase parse(String jsonString) {

		APIRequestResultBase result;

		try
		{
			result = new Gson().fromJson(jsonString,APIRequestResultWithUserInfo.class);
		}catch(Exception e)
		{
			result = new Gson().fromJson(jsonString, APIRequestResultBase.class);
		}

		return result;
	}

	public APIUserInfo getData() {
		return data;
	}

	/**
	 * The text is the same with or without data: status and msg only.
	 */
	@Override
	public String toString() {
		if (data != null)
			return "APIRequestResult{" + "status=" + status + ", msg='" + msg
					+ '\'' + '}';
		else
			return "APIRequestResult{" + "status=" + status + ", msg='" + msg
					+ '\'' + '}';
	}
}
