/*
 * Response whose data is a list of FundDetailItem entries, parsed with Gson.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;
import com.fenvovio.keyikeyi.obj.FundDetailItem;

import java.util.ArrayList;

public class APIRequestResultWithFundDetailItem extends APIRequestResultBase {

	public static final String TAG = APIRequestResultWithFundDetailItem.class
			.getSimpleName();

	ArrayList<FundDetailItem> data;

	/**
	 * When the full parse throws, a base result with only status and msg is tried. An exception
	 * from that attempt reaches the caller.
	 */
	public static APIRequestResultBase parse(String json) {
		APIRequestResultBase ret = null;
		try {
			ret = new Gson().fromJson(json,
					APIRequestResultWithFundDetailItem.class);
		} catch (Exception e) {
			ret = new Gson().fromJson(json, APIRequestResultBase.class);
		}
		return ret;
	}

	public ArrayList<FundDetailItem> getData() {
		return data;
	}

}
