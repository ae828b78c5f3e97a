/*
 * Response whose data is an APISocialCoco object, parsed with Gson.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;

public class APIRequestResultWithAPISocialCoco extends APIRequestResultBase {

	public static final String TAG = APIRequestResultWithAPISocialCoco.class
			.getSimpleName();

	APISocialCoco data;

	/**
	 * No fallback parse: any Gson exception is swallowed and null is returned, so status and msg
	 * are lost too.
	 */
	public static APIRequestResultBase parse(String json) {
		APIRequestResultBase ret = null;
		try {
			ret = new Gson().fromJson(json,
					APIRequestResultWithAPISocialCoco.class);
		} catch (Exception e) {
		}
		return ret;
	}

	public APISocialCoco getData() {
		return data;
	}

}
