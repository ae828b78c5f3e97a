/*
 * Response whose data is a list of APIKeyword entries, parsed with Gson.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;

import java.util.ArrayList;

public class APIRequestResultWithKeywordArray extends APIRequestResultBase {

	ArrayList<APIKeyword> data;

	/**
	 * No exception handling: malformed JSON throws to the caller.
	 */
	public static APIRequestResultWithKeywordArray parse(String json) {
		return new Gson().fromJson(json,
				APIRequestResultWithKeywordArray.class);
	}

	public ArrayList<APIKeyword> getData() {
		return data;
	}

	@Override
	public String toString() {
		String ret = "";
		if (data != null){
			for(APIKeyword ki: data){
				ret += "~~~~~" + ki.toString();
			}
		} else {
			ret = "APIRequestResult{" +
					"status=" + status +
					", msg='" + msg + '\'' +
					'}';}
		return ret;
	}
}
