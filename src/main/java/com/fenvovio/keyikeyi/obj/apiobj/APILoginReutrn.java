/*
 * Login result with face, uid, login name and token strings. parse builds it from JSON through
 * Gson, and toString prints every field.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;

public class APILoginReutrn {

	public static final String TAG = APILoginReutrn.class.getSimpleName();
	
	String face;
	String uid;
	String loginname;
	String token;

	/**
	 * Unlike most parse methods in this package, Gson exceptions are not caught here and reach the
	 * caller. Empty input can also yield null.
	 */
	public static APILoginReutrn parse(String loginstring) {
		APILoginReutrn ret = new Gson().fromJson(loginstring, APILoginReutrn.class);
		return ret;
	}

	public String getFace() {
		return face;
	}

	public String getLoginname() {
		return loginname;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}
	
	public void setFace(String face) {
		this.face = face;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// The printed text includes the token value.
		return "APILoginReutrn{" +
				"face='" + face + '\'' +
				", uid='" + uid + '\'' +
				", loginname='" + loginname + '\'' +
				", token='" + token + '\'' +
				'}';
	}
}
