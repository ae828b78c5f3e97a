/*
 * Response whose data is an Approve_Info object, parsed with Gson.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;
import com.fenvovio.keyikeyi.obj.Approve_Info;

public class APIRequestResultWithApprove extends APIRequestResultBase {

	Approve_Info data;

	/**
	 * Falls back to a base result with status and msg when the full parse throws. A second failure
	 * is not caught.
	 */
	public static APIRequestResultBase parse(String json) {
		APIRequestResultBase ret = null;
		try {
			ret = new Gson()
					.fromJson(json, APIRequestResultWithApprove.class);
		} catch (Exception e) {
			ret = new Gson().fromJson(json, APIRequestResultBase.class);
		}
		return ret;
	}

	public Approve_Info getData() {
		return data;
	}

	@Override
	public String toString() {
		// Both branches build the same status and msg text, so data never appears in the output.
		if (data != null) {
			return "APIRequestResult{" +
					"status=" + status +
					", msg='" + msg + '\'' +

					'}';
		}
		return "APIRequestResult{" +
				"status=" + status +
				", msg='" + msg + '\'' +
				'}';
	}
}
