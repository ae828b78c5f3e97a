/*
 * Groups APIOccupation entries under one career name; both fields are null until set, and the
 * getters and setters do no checking.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import java.util.ArrayList;

public class APIIndustry {
	private String career_name;

	private ArrayList<APIOccupation> occupation;

	public String getCareer_name() {
		return career_name;
	}

	public ArrayList<APIOccupation> getOccupation() {
		return occupation;
	}

	public void setCareer_name(String career_name) {
		this.career_name = career_name;
	}

	public void setOccupation(ArrayList<APIOccupation> occupation) {
		this.occupation = occupation;
	}
}
