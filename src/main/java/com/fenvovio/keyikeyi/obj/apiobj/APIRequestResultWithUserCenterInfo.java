/*
 * Parses a JSON response whose data is an APIUserCenterInfo object. When the typed parse throws,
 * it falls back to an APIRequestResultBase without data; that fallback is not guarded.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;

public class APIRequestResultWithUserCenterInfo extends APIRequestResultBase {

	APIUserCenterInfo data;

	public static APIRequestResultBase parse(String jsonString) {
		APIRequestResultBase result;

		try{
			result = new Gson().fromJson(jsonString,APIRequestResultWithUserCenterInfo.class);
		}catch(Exception e)
		{
			result =new Gson().fromJson(jsonString, APIRequestResultBase.class);
		}

		return result;
	}

	public APIUserCenterInfo getData() {
		return data;
	}

	/**
	 * Prints status and msg only; the user-center fields are not included.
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
