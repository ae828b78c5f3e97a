/*
 * Parses a JSON response whose data is a list of APIMyMissonTaskSimple. It falls back to
 * APIRequestResultBase and then to null, so Gson exceptions never leave parse.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;

import java.util.ArrayList;

public class APIRequestResultWithMyMissionTaskSimpleArray extends
		APIRequestResultBase {

	ArrayList<APIMyMissonTaskSimple> data;

	public static APIRequestResultBase parse(String jsonString) {
		APIRequestResultBase result;
		try {
			result = new Gson().fromJson(jsonString,
					APIRequestResultWithMyMissionTaskSimpleArray.class);
		} catch (Exception e) {
			try {
				result = new Gson().fromJson(jsonString, APIRequestResultBase.class);
			} catch (Exception e1) {
				result = null;
			}

		}
		return result;
	}

	public ArrayList<APIMyMissonTaskSimple> getData() {
		return data;
	}

	/**
	 * With data present, the text is only the elements, each prefixed by "~~~~~": elements a and b
	 * give "~~~~~a~~~~~b", an empty list gives "", and status and msg are omitted.
	 */
	@Override
	public String toString() {
		if (data != null)
		{
			String temp = "";
			for(APIMyMissonTaskSimple obj : data)
			{
				temp += "~~~~~" + obj.toString();
			}
			return temp;
		}
		else
			return "APIRequestResult{" + "status=" + status + ", msg='" + msg
					+ '\'' + '}';
	}
}
