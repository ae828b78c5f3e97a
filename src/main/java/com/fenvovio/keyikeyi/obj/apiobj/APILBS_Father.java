/*
 * Extends APILBS with a list of nested APILBS entries beneath the parent's own count and
 * coordinates.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import java.util.ArrayList;

public class APILBS_Father extends APILBS {

	ArrayList<APILBS> small;

	public APILBS_Father() {

	}

	public ArrayList<APILBS> getSmall() {
		return small;
	}

	public void setSmall(ArrayList<APILBS> small) {
		this.small = small;
	}

}
