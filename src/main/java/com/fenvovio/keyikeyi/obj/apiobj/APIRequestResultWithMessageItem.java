package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.e;
import com.fenvovio.keyikeyi.obj.MessageItem;

import java.util.ArrayList;

public class APIRequestResultWithMessageItem extends APIRequestResultBase {
	public static final String TAG = APIRequestResultWithMessageItem.class.getSimpleName();

	ArrayList<MessageItem> data;

	/**
	 * An exception from the first attempt falls back to the base type; an exception from that
	 * second attempt reaches the caller.
	 */
	public static APIRequestResultBase parse(String jsonString) {
		APIRequestResultBase result;
		try
		{
			result = new e().a(jsonString, APIRequestResultWithMessageItem.class);
		} catch (Exception e) {
			result = new e().a(jsonString, APIRequestResultBase.class);
		}
		return result;
	}

	public ArrayList<MessageItem> getData() {
		return data;
	}

}
