/*
 * Data holder for one occupation: a name, a role_face string and an integer roleinfo_id that stays
 * 0 when absent. APIIndustry lists these entries under a career name.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

public class APIOccupation {

	private String occupation_name;

	private String role_face;

	private int roleinfo_id;

	public String getOccupation_name() {
		return occupation_name;
	}

	public String getRole_face() {
		return role_face;
	}

	public int getRoleinfo_id() {
		return roleinfo_id;
	}

	public void setOccupation_name(String occupation_name) {
		this.occupation_name = occupation_name;
	}

	public void setRole_face(String role_face) {
		this.role_face = role_face;
	}

	public void setRoleinfo_id(int roleinfo_id) {
		this.roleinfo_id = roleinfo_id;
	}
}
