/*
 * Response whose data is a list of APIIndustry entries, parsed with Gson.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;

import java.util.ArrayList;

public class APIRequestResultWithIndustryArray extends APIRequestResultBase {

	ArrayList<APIIndustry> data;

	/**
	 * Unlike its sibling classes, this one also guards the fallback parse, so input neither parse
	 * accepts yields null instead of an exception.
	 */
	public static APIRequestResultBase parse(String json) {
		APIRequestResultBase ret = null;
		try {
			ret = new Gson().fromJson(json, APIRequestResultWithIndustryArray.class);
		} catch (Exception e){

			try {
				ret = new Gson().fromJson(json, APIRequestResultBase.class);
			} catch (Exception e2){
				ret = null;
			}
		}
		return ret;
	}

	public ArrayList<APIIndustry> getData() {
		return data;
	}

	@Override
	public String toString() {
		String ret = "";
		if (data != null){
			for(APIIndustry ki: data){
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
