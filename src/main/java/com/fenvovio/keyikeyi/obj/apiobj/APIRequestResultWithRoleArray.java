/*
 * Parses a JSON response whose data is a list of APIRole. It retries as APIRequestResultBase and
 * returns null if both Gson calls throw.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;

import java.util.ArrayList;

public class APIRequestResultWithRoleArray extends APIRequestResultBase {
	public static final String TAG = APIRequestResultWithRoleArray.class
			.getSimpleName();

	ArrayList<APIRole> data;

	public static APIRequestResultBase parse(String jsonString) {
		APIRequestResultBase result;

		try {
			result = new Gson().fromJson(jsonString,
					APIRequestResultWithRoleArray.class);
		} catch (Exception e) {
			try {
				result = new Gson().fromJson(jsonString, APIRequestResultBase.class);
			} catch (Exception e1) {
				result = null;
			}
		}

		return result;
	}

	public ArrayList<APIRole> getData() {
		return data;
	}

	/**
	 * When data is set, returns only the roles, each after a "~~~~~" prefix. APIRole declares no
	 * toString, so each piece is the default class-name-and-hash text.
	 */
	@Override
	public String toString() {
		if (data != null) {
			String temp = "";
			for (APIRole obj : data) {
				temp += "~~~~~" + obj.toString();
			}
			return temp;
		}
		else
			return "APIRequestResult{" + "status=" + status + ", msg='" + msg
					+ '\'' + '}';
	}
}
