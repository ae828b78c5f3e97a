/*
 * Parses a JSON response whose data is a list of APITaskSimple. When Gson throws, it falls back to
 * APIRequestResultBase and finally to null.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;

import java.util.ArrayList;

public class APIRequestResultWithTaskSimpleArray extends APIRequestResultBase {

	ArrayList<APITaskSimple> data;

	public static APIRequestResultBase parse(String json) {
		APIRequestResultBase result;

		try {
			result = new Gson().fromJson(json,
					APIRequestResultWithTaskSimpleArray.class);
		} catch (Exception e) {
			try {
				result = new Gson().fromJson(json, APIRequestResultBase.class);
			} catch (Exception e1) {
				result = null;
			}
		}

		return result;
	}

	public ArrayList<APITaskSimple> getData() {
		return data;
	}

	/**
	 * Lists only the tasks, each after "~~~~~". APITaskSimple declares no toString, so each entry
	 * is its class name and hash code.
	 */
	@Override
	public String toString() {
		if (data != null) {
			String temp = "";
			for (APITaskSimple obj : data) {
				temp += "~~~~~" + obj.toString();
			}
			return temp;
		}
		else
			return "APIRequestResult{" + "status=" + status + ", msg='" + msg
					+ '\'' + '}';
	}
}
