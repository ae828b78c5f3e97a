/*
 * Holds one task entry as bound from each element of the data array in
 * APIRequestResultWithTaskSimpleArray.parse. Fields are protected, so subclasses and classes in
 * this package can read them directly, bypassing the accessors. Each getter returns its field as
 * is and each setter stores its argument without checks, so no field is derived from another. The
 * class declares no toString, equals or hashCode, so instances print as class name and hash, and
 * two objects with the same task_id are unequal.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import java.util.List;

public class APITaskSimple {

	/**
	 * Gson matches JSON keys to these field names, so renaming a field stops it from being filled.
	 */
	protected int task_id;

	protected String face;

	/**
	 * Money amounts are float, so decimals are approximated: 19.99 is stored as about 19.9899998,
	 * and sums of many prices drift.
	 */
	protected float task_price;

	protected String nickname;

	protected String task_title;

	protected String task_describe;

	protected String end;

	protected String show_pic;

	protected int level_name;

	protected float buyer_deposit;

	protected int buyer_reviews;

	protected int pm_count;

	protected String xy;

	/**
	 * Stored as a String while the other counts are ints, so comparing or adding it needs a parse
	 * first.
	 */
	protected String browse_num;

	/**
	 * Numeric fields missing from the JSON stay 0, so an absent status reads the same as status 0.
	 */
	protected int status;

	/**
	 * Counts such as task_count, task_qty, trade_qty, finish_num and remain_qty are independent;
	 * setting one never updates the others.
	 */
	protected int task_count;

	protected int show_status;

	protected int trade_qty;

	protected int read_status;

	protected int finish_num;

	protected String location_limited;

	protected int uid;

	protected int real_cer;

	protected float owner_deposit;

	protected float exp;

	protected int certified;

	protected int level_exp;

	protected int reviews_status;

	protected int charity_cer;

	protected int task_qty;

	protected int task_type;

	protected int owner_reviews;

	protected int remain_qty;

	/**
	 * Null when the key is absent, so check for null before iterating.
	 */
	protected List<String> pic;

	protected int task_status_show;

	protected int task_status;

	protected int show;

	public String getBrowse_num() {
		return browse_num;
	}

	public float getBuyer_deposit() {
		return buyer_deposit;
	}

	public int getBuyer_reviews() {
		return buyer_reviews;
	}

	public int getCertified() {
		return certified;
	}

	public int getCharity_cer() {
		return charity_cer;
	}

	public String getEnd() {
		return end;
	}

	public float getExp() {
		return exp;
	}

	public String getFace() {
		return face;
	}

	public int getFinish_num() {
		return finish_num;
	}

	public int getLevel_exp() {
		return level_exp;
	}

	public int getLevel_name() {
		return level_name;
	}

	public String getLocation_limited() {
		return location_limited;
	}

	public String getNickname() {
		return nickname;
	}

	public float getOwner_deposit() {
		return owner_deposit;
	}

	public int getOwner_reviews() {
		return owner_reviews;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this object.
	 */
	public List<String> getPic() {
		return pic;
	}

	public int getPm_count() {
		return pm_count;
	}

	public int getRead_status() {
		return read_status;
	}

	public int getReal_cer() {
		return real_cer;
	}

	public int getRemain_qty() {
		return remain_qty;
	}

	public int getReviews_status() {
		return reviews_status;
	}

	public int getShow() {
		return show;
	}

	public String getShow_pic() {
		return show_pic;
	}

	public int getShow_status() {
		return show_status;
	}

	public int getStatus() {
		return status;
	}

	public int getTask_count() {
		return task_count;
	}

	public String getTask_describe() {
		return task_describe;
	}

	public int getTask_id() {
		return task_id;
	}

	public float getTask_price() {
		return task_price;
	}

	public int getTask_qty() {
		return task_qty;
	}

	public int getTask_status() {
		return task_status;
	}

	public int getTask_status_show() {
		return task_status_show;
	}

	public String getTask_title() {
		return task_title;
	}

	public int getTask_type() {
		return task_type;
	}

	public int getTrade_qty() {
		return trade_qty;
	}

	public int getUid() {
		return uid;
	}

	public String getXy() {
		return xy;
	}

	public void setBrowse_num(String browse_num) {
		this.browse_num = browse_num;
	}

	public void setBuyer_deposit(float buyer_deposit) {
		this.buyer_deposit = buyer_deposit;
	}

	public void setBuyer_reviews(int buyer_reviews) {
		this.buyer_reviews = buyer_reviews;
	}

	public void setCertified(int certified) {
		this.certified = certified;
	}

	public void setCharity_cer(int charity_cer) {
		this.charity_cer = charity_cer;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setFinish_num(int finish_num) {
		this.finish_num = finish_num;
	}

	public void setLevel_exp(int level_exp) {
		this.level_exp = level_exp;
	}

	public void setLevel_name(int level_name) {
		this.level_name = level_name;
	}

	public void setLocation_limited(String location_limited) {
		this.location_limited = location_limited;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOwner_deposit(float owner_deposit) {
		this.owner_deposit = owner_deposit;
	}

	public void setOwner_reviews(int owner_reviews) {
		this.owner_reviews = owner_reviews;
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy.
	 */
	public void setPic(List<String> pic) {
		this.pic = pic;
	}

	public void setPm_count(int pm_count) {
		this.pm_count = pm_count;
	}

	public void setRead_status(int read_status) {
		this.read_status = read_status;
	}

	public void setReal_cer(int real_cer) {
		this.real_cer = real_cer;
	}

	public void setRemain_qty(int remain_qty) {
		this.remain_qty = remain_qty;
	}

	public void setReviews_status(int reviews_status) {
		this.reviews_status = reviews_status;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public void setShow_pic(String show_pic) {
		this.show_pic = show_pic;
	}

	public void setShow_status(int show_status) {
		this.show_status = show_status;
	}

	/**
	 * Sets only this field; show_status, task_status and the other status ints are separate and
	 * stay unchanged.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public void setTask_count(int task_count) {
		this.task_count = task_count;
	}

	public void setTask_describe(String task_describe) {
		this.task_describe = task_describe;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	/**
	 * Any float is accepted, including negative or NaN values.
	 */
	public void setTask_price(float task_price) {
		this.task_price = task_price;
	}

	public void setTask_qty(int task_qty) {
		this.task_qty = task_qty;
	}

	public void setTask_status(int task_status) {
		this.task_status = task_status;
	}

	public void setTask_status_show(int task_status_show) {
		this.task_status_show = task_status_show;
	}

	public void setTask_title(String task_title) {
		this.task_title = task_title;
	}

	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}

	public void setTrade_qty(int trade_qty) {
		this.trade_qty = trade_qty;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * Stored as given, with no format check.
	 */
	public void setXy(String xy) {
		this.xy = xy;
	}
}
