/*
 * Holds a user's account summary, with amounts as floats and a level as an int. It is built either
 * by its own parse method or as the data field of APIRequestResultWithUserCenterInfo. Getters and
 * setters pass values through unchanged, and toString prints a subset of the fields.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.google.gson.Gson;

public class APIUserCenterInfo {

	/**
	 * Public and not final, so any code can reassign it.
	 */
	public static String TAG = APIUserCenterInfo.class.getSimpleName();

	String loginname;
	String name;
	float income;
	float output;
	float available;
	float exp;
	int level_name;
	String role_id_default;
	String face;

	int payment;

	/**
	 * Calls Gson with no catch, so malformed JSON throws to the caller instead of returning null.
	 */
	public static APIUserCenterInfo parse(String jsonString) {
		APIUserCenterInfo result = new Gson().fromJson(jsonString, APIUserCenterInfo.class);
		return result;
	}

	public float getAvailable() {
		return available;
	}

	public float getExp() {
		return exp;
	}

	public String getFace() {
		return face;
	}

	public float getIncome() {
		return income;
	}

	public int getLevel_name() {
		return level_name;
	}

	public String getLoginname() {
		return loginname;
	}

	public String getName() {
		return name;
	}

	public float getOutput() {
		return output;
	}

	public int getPayment() {
		return payment;
	}

	public String getRole_id_default() {
		return role_id_default;
	}

	public void setAvailable(float available) {
		this.available = available;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setIncome(float income) {
		this.income = income;
	}

	public void setLevel_name(int level_name) {
		this.level_name = level_name;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOutput(float output) {
		this.output = output;
	}

	public void setPayment(int payment) {
		this.payment = payment;
	}

	public void setRole_id_default(String role_id_default) {
		this.role_id_default = role_id_default;
	}

	/**
	 * Leaves out exp, level_name, role_id_default and payment, and puts no separator between
	 * entries, so loginname "a" and name "b" print as "APISession{loginname=aname=b" followed by
	 * the rest.
	 */
	@Override
	public String toString() {
		return "APISession{" + "loginname=" + loginname + "name=" + name
				+ "income=" + income + "output=" + output + "available="
				+ available + "face=" + face + '}';
	}
}
