/*
 * Parses a JSON response into a result holding one PublishMission. If the typed parse throws, the
 * text is reparsed as APIRequestResultBase, and an exception from that second attempt reaches the
 * caller.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;
import com.fenvovio.keyikeyi.obj.PublishMission;

public class APIRequestResultWithPublishMission extends APIRequestResultBase {

	PublishMission data;

	public static APIRequestResultBase parse(String jsonString) {
		APIRequestResultBase result;
		try
		{
			result = new Gson().fromJson(jsonString, APIRequestResultWithPublishMission.class);
		}catch (Exception e)
		{
			result = new Gson().fromJson(jsonString, APIRequestResultBase.class);
		}

		return result;
	}

	public PublishMission getData() {
		return data;
	}

	/**
	 * Prints status and msg only, in either branch; the PublishMission is never shown.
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
