/*
 * Turns a JSON response string into a result whose data is a list of APILBS_Father. If the full
 * parse throws, it falls back to a plain APIRequestResultBase.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;

import java.util.ArrayList;

public class APIRequestResultWithLBSArray extends APIRequestResultBase {

	ArrayList<APILBS_Father> data;

	public static APIRequestResultBase parse(String jsonString) {
		APIRequestResultBase result = null;
		try
		{
			result = new Gson().fromJson(jsonString, APIRequestResultWithLBSArray.class);
			return result;
		} catch (Exception e) {

		}

		// Reached only after the typed parse threw; returns null if this attempt throws too.
		try
		{
			result = new Gson().fromJson(jsonString, APIRequestResultBase.class);
			return result;
		} catch (Exception e) {

		}

		return result;
	}

	public ArrayList<APILBS_Father> getData() {
		return data;
	}

}
