/*
 * Holds one role record as Gson fills it from each element of the data array in
 * APIRequestResultWithRoleArray.parse. Every field is private and reached through a plain getter
 * and setter, with no checks and no derived values. The class is Serializable, so instances can be
 * written with Java serialization.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import java.io.Serializable;

public class APIRole implements Serializable {

	/**
	 * Gson binds by field name, so these names must match the JSON keys exactly; a renamed field
	 * is silently left at its default.
	 */
	private int uid;

	private int role_id;

	private String role_address;

	private String role_nickname;

	private String oname;

	private String create_time;

	private String cname;

	private String picurl;

	private String picurl_s;

	/**
	 * Int fields absent from the JSON stay 0 and String fields stay null, so a zero count cannot
	 * be told apart from a missing key.
	 */
	private int finsh;

	private int good;

	private int bad;

	private int ing;

	private int medium;

	private int unfinish;

	public int getBad() {
		return bad;
	}

	public String getCname() {
		return cname;
	}

	public String getCreate_time() {
		return create_time;
	}

	public int getFinsh() {
		return finsh;
	}

	public int getGood() {
		return good;
	}

	public int getIng() {
		return ing;
	}

	public int getMedium() {
		return medium;
	}

	public String getOname() {
		return oname;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getPicurl_s() {
		return picurl_s;
	}

	public String getRole_address() {
		return role_address;
	}

	public int getRole_id() {
		return role_id;
	}

	public String getRole_nickname() {
		return role_nickname;
	}

	public int getUid() {
		return uid;
	}

	public int getUnfinish() {
		return unfinish;
	}

	public void setBad(int bad) {
		this.bad = bad;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setFinsh(int finsh) {
		this.finsh = finsh;
	}

	public void setGood(int good) {
		this.good = good;
	}

	public void setIng(int ing) {
		this.ing = ing;
	}

	public void setMedium(int medium) {
		this.medium = medium;
	}

	public void setOname(String oname) {
		this.oname = oname;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public void setPicurl_s(String picurl_s) {
		this.picurl_s = picurl_s;
	}

	public void setRole_address(String role_address) {
		this.role_address = role_address;
	}

	public void setRole_id(int role_id) {
		this.role_id = role_id;
	}

	public void setRole_nickname(String role_nickname) {
		this.role_nickname = role_nickname;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * Setters store values as given; nothing keeps the counters consistent with one another.
	 */
	public void setUnfinish(int unfinish) {
		this.unfinish = unfinish;
	}
}
