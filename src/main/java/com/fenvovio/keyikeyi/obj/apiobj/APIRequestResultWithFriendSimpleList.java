/*
 * Response whose data is a list of FriendSimpleEntity entries, parsed with Gson.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;
import com.fenvovio.keyikeyi.obj.FriendSimpleEntity;

import java.util.ArrayList;

public class APIRequestResultWithFriendSimpleList extends APIRequestResultBase {

	public static final String TAG = APIRequestResultWithFriendSimpleList.class
			.getSimpleName();

	ArrayList<FriendSimpleEntity> data;

	/**
	 * If Gson cannot read the list, a base result with status and msg is tried. A second failure
	 * propagates.
	 */
	public static APIRequestResultBase parse(String json) {
		APIRequestResultBase ret = null;
		try {
			ret = new Gson().fromJson(json,
					APIRequestResultWithFriendSimpleList.class);
		} catch (Exception e) {
			ret = new Gson().fromJson(json, APIRequestResultBase.class);
		}
		return ret;
	}

	public ArrayList<FriendSimpleEntity> getData() {
		return data;
	}

}
