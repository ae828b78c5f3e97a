/*
 * Builds a result by walking the JSON tree by hand instead of binding with Gson. It reads status,
 * msg and an integer array of task ids.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class APIRequestResultWithTaskIDArray extends APIRequestResultBase {

	APIArrayTaskID data;

	public static APIRequestResultBase parse(String jsonString) {
		APIRequestResultWithTaskIDArray result = null;

		JsonParser parser = new JsonParser();
		JsonObject root = null;
		// Any parse error, or a root that is not an object, leaves root null, and parse then
		// returns null.
		try {
			root = parser.parse(jsonString).getAsJsonObject();
		} catch (Exception e) {
		}

		if (null != root) {
			result = new APIRequestResultWithTaskIDArray();
			// Both keys must exist: a missing status or msg makes get return null, and the call
			// then throws outside any catch.
			result.status = root.get("status").getAsInt();
			result.msg = root.get("msg").getAsString();

			JsonElement dataElement = root.get("data");
			// A data value that is absent or not an array leaves data null; an empty array still
			// creates an APIArrayTaskID with no ids added.
			JsonArray array = (null != dataElement && dataElement.isJsonArray()) ? dataElement.getAsJsonArray() : null;
			if (null != array) {
				result.data = new APIArrayTaskID();
				for (int i = 0; i < array.size(); i++) {
					JsonElement value = array.get(i);
					// Ids are added in array order, so [4, 9] yields 4 then 9.
					result.data.getTaskids().add(value.getAsInt());
				}
			}
		}

		return result;
	}

	public APIArrayTaskID getData() {
		return data;
	}

	@Override
	public String toString() {
		if (data != null)
			return "ArrayTaskID{" + "status=" + status + ", msg='" + msg
					+ "', data='" + data.toString() + "'}";
		else
			return "APIRequestResult{" + "status=" + status + ", msg='" + msg
					+ '\'' + '}';
	}
}
