/*
 * Response whose data is a list of Friend_Add_Info entries, parsed with Gson.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;
import com.fenvovio.keyikeyi.obj.Friend_Add_Info;

import java.util.ArrayList;

public class APIRequestResultWithFriendAddList extends APIRequestResultBase {

	public static final String TAG = APIRequestResultWithFriendAddList.class
			.getSimpleName();

	ArrayList<Friend_Add_Info> data;

	/**
	 * If Gson cannot read the list, a base result keeping status and msg is tried. That retry's
	 * exception is not caught.
	 */
	public static APIRequestResultBase parse(String json) {
		APIRequestResultBase ret = null;
		try {
			ret = new Gson().fromJson(json,
					APIRequestResultWithFriendAddList.class);
		} catch (Exception e) {
			ret = new Gson().fromJson(json, APIRequestResultBase.class);
		}
		return ret;
	}

	public ArrayList<Friend_Add_Info> getData() {
		return data;
	}

}
