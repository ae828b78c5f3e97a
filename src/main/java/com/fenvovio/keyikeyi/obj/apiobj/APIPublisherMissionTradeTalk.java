/*
 * Bundles three parts of one response: a list of accepted-role info, a list of talk entries and a
 * single task info object. Each part has a plain getter and setter and stays null when not
 * provided.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.fenvovio.keyikeyi.obj.APIAcceptRoleInfo;
import com.fenvovio.keyikeyi.obj.APIAcceptRoleTaskInfo;
import com.fenvovio.keyikeyi.obj.MissionDetailsTalk;

import java.util.ArrayList;

public class APIPublisherMissionTradeTalk {

	private ArrayList<APIAcceptRoleInfo> role;

	private ArrayList<MissionDetailsTalk> talk;

	private APIAcceptRoleTaskInfo task;

	public ArrayList<APIAcceptRoleInfo> getRole() {
		return role;
	}

	public ArrayList<MissionDetailsTalk> getTalk() {
		return talk;
	}

	public APIAcceptRoleTaskInfo getTask() {
		return task;
	}

	public void setRole(ArrayList<APIAcceptRoleInfo> role) {
		this.role = role;
	}

	public void setTalk(ArrayList<MissionDetailsTalk> talk) {
		this.talk = talk;
	}

	public void setTask(APIAcceptRoleTaskInfo task) {
		this.task = task;
	}
}
