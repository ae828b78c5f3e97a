/*
 * Base response carrying an integer status and a message. Subclasses add a typed data field and
 * their own parse method.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;

public class APIRequestResultBase {

	public static final int STATUS_NO_DATA = 3121;

	int status;
	String msg;

	/**
	 * Gson exceptions on malformed JSON are swallowed and null is returned.
	 */
	public static APIRequestResultBase parse(String json) {
		APIRequestResultBase ret = null;
		try {
			ret = new Gson().fromJson(json, APIRequestResultBase.class);
		} catch (Exception e) {
		}
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "APIRequestResult{" +
				"status=" + status +
				", msg='" + msg + '\'' +
				'}';
	}
}
