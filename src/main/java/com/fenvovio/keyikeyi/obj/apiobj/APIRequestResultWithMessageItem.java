/*
 * Parses a JSON response into a result carrying a list of MessageItem. If Gson throws, for example
 * when data is an object rather than an array, the text is reparsed as a bare
 * APIRequestResultBase.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;
import com.fenvovio.keyikeyi.obj.MessageItem;

import java.util.ArrayList;

public class APIRequestResultWithMessageItem extends APIRequestResultBase {
	public static final String TAG = APIRequestResultWithMessageItem.class.getSimpleName();

	ArrayList<MessageItem> data;

	public static APIRequestResultBase parse(String jsonString) {
		APIRequestResultBase result;
		try
		{
			result = new Gson().fromJson(jsonString, APIRequestResultWithMessageItem.class);
		} catch (Exception e) {
			// Not guarded, so an exception from this second parse propagates to the caller.
			result = new Gson().fromJson(jsonString, APIRequestResultBase.class);
		}
		return result;
	}

	public ArrayList<MessageItem> getData() {
		return data;
	}

}
