package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.e;

import java.util.ArrayList;

public class APIRequestResultWithLBSArray extends APIRequestResultBase {

	ArrayList<APILBS_Father> data;

	/**
	 * Tries the subclass first, then the base type; returns null only when both attempts throw.
	 */
	public static APIRequestResultBase parse(String jsonString) {
		APIRequestResultBase result = null;
		try
		{
			result = new e().a(jsonString, APIRequestResultWithLBSArray.class);
			return result;
		} catch (Exception e) {

		}

		try
		{
			result = new e().a(jsonString, APIRequestResultBase.class);
			return result;
		} catch (Exception e) {

		}

		return result;
	}

	public ArrayList<APILBS_Father> getData() {
		return data;
	}

}
