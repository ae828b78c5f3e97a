/*
 * Parses a JSON response whose data object carries one face string into the inner Face holder. If
 * that throws, the text is reparsed as APIRequestResultBase.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;

public class APIRequestResultWithUpdateFace extends APIRequestResultBase {

	Face data;

	public static APIRequestResultBase parse(String jsonString) {
		APIRequestResultBase result ;

		try
		{
			result = new Gson().fromJson(jsonString,APIRequestResultWithUpdateFace.class);
		}catch(Exception e)
		{
			result = new Gson().fromJson(jsonString,APIRequestResultBase.class);
		}

		return result;
	}

	public Face getData() {
		return data;
	}

	/**
	 * A non-static inner class, so each Face belongs to an enclosing result instance.
	 */
	public class Face {
		private String face;

		public String getFace() {
			return face;
		}

		public void setFace(String face) {
			this.face = face;
		}
	}
}
