/*
 * Plain data holder for a complaint record: appeal and queue identifiers, a type, text content and
 * a list of picture strings. All fields are strings or string lists, exposed through getters and
 * setters without any checks.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import java.util.List;

public class APIComplaint {

	private String appeal_id;

	private String content;

	/**
	 * Stays null until set or filled by a parser.
	 */
	private List<String> pics;

	private String queue_id;

	private String type;

	public String getAppeal_id() {
		return this.appeal_id;
	}

	public String getContent() {
		return this.content;
	}

	public List<String> getPics() {
		return this.pics;
	}

	public String getQueue_id() {
		return this.queue_id;
	}

	public String getType() {
		return this.type;
	}

	public void setAppeal_id(String appeal_id) {
		this.appeal_id = appeal_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public void setQueue_id(String queue_id) {
		this.queue_id = queue_id;
	}

	public void setType(String type) {
		this.type = type;
	}

}
