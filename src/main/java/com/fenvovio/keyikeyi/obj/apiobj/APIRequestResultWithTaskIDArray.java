package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.h;
import com.google.gson.k;
import com.google.gson.m;
import com.google.gson.n;

public class APIRequestResultWithTaskIDArray extends APIRequestResultBase {

	APIArrayTaskID data;

	/**
	 * Builds the result by hand. Returns null when the root cannot be obtained, and leaves data
	 * null when no "data" entry is found.
	 */
	public static APIRequestResultBase parse(String jsonString) {
		APIRequestResultWithTaskIDArray result = null;

		n parser = new n();
		m root = null;
		try {
			root = parser.a(jsonString).l();
		} catch (Exception e) {
		}

		if (null != root) {
			result = new APIRequestResultWithTaskIDArray();
			result.status = root.a("status").f();
			result.msg = root.a("msg").c();

			h array = root.b("data");
			if (null != array) {
				result.data = new APIArrayTaskID();
				// Elements are appended in order to the list from getTaskids(), so duplicates are
				// kept.
				for (int i = 0; i < array.a(); i++) {
					k value = array.a(i);
					result.data.getTaskids().add(value.f());
				}
			}
		}

		return result;
	}

	public APIArrayTaskID getData() {
		return data;
	}

	@Override
	public String toString() {
		if (data != null)
			return "ArrayTaskID{" + "status=" + status + ", msg='" + msg
					+ "', data='" + data.toString() + "'}";
		else
			return "APIRequestResult{" + "status=" + status + ", msg='" + msg
					+ '\'' + '}';
	}
}
