/*
 * Parses a JSON response into a result holding one MissionDetails_Task. There is no fallback type,
 * so the caller gets null when Gson throws.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;
import com.fenvovio.keyikeyi.obj.MissionDetails_Task;

public class APIRequestResultWithMissionDetails_Task extends APIRequestResultBase {

	MissionDetails_Task data;

	public static APIRequestResultBase parse(String jsonString) {
		APIRequestResultBase result = null;

		try {
			result = new Gson().fromJson(jsonString,
					APIRequestResultWithMissionDetails_Task.class);
		} catch (Exception e) {

		}

		return result;
	}

	public MissionDetails_Task getData() {
		return data;
	}

	/**
	 * Output shows status and msg only; data is left out even when present.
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
