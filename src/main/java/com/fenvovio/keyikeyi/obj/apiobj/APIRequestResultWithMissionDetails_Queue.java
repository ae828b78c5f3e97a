/*
 * Parses a JSON response into a result holding one MissionDetails_Queue. When that throws, the
 * same text is reparsed as APIRequestResultBase, which has no getData, so callers must check the
 * runtime type before reading data.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;
import com.fenvovio.keyikeyi.obj.MissionDetails_Queue;

public class APIRequestResultWithMissionDetails_Queue extends APIRequestResultBase {

	MissionDetails_Queue data;

	public static APIRequestResultBase parse(String jsonString){
		APIRequestResultBase result ;
		try
		{
			result = new Gson().fromJson(jsonString,APIRequestResultWithMissionDetails_Queue.class);
		}catch(Exception e)
		{
			result = new Gson().fromJson(jsonString, APIRequestResultBase.class);
		}

		return result;
	}

	public MissionDetails_Queue getData() {
		return data;
	}

	/**
	 * Prints only status and msg, whether or not data was parsed.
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
