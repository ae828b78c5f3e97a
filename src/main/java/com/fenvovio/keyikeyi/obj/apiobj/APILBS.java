/*
 * Holds a count plus comma-separated task id and coordinate strings, and turns those strings into
 * number lists only when the getters are called.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import java.util.ArrayList;

public class APILBS {

	int count;

	String xy;
	String task_id;

	public APILBS() {

	}

	public int getCount() {
		return count;
	}

	/**
	 * Returns null when count is 0 or less, or the string is null or empty. "4,9" gives [4, 9]; a
	 * piece that is not an integer throws NumberFormatException.
	 */
	public ArrayList<Integer> getTask_id() {
		ArrayList<Integer> ret = null;
		if (count <= 0)
			return null;
		if (task_id == null || task_id.equalsIgnoreCase(""))
			return null;
		String[] ids = task_id.split(",");
		if (ids != null && ids.length > 0) {
			ret = new ArrayList<Integer>();
			for(String id: ids){
				ret.add(Integer.parseInt(id));
			}
		}
		return ret;
	}

	/**
	 * Same rules as getTask_id but parses doubles, so "1.5,2" gives [1.5, 2.0].
	 */
	public ArrayList<Double> getXy() {
		ArrayList<Double> ret = null;
		if (count <= 0)
			return null;
		if (xy == null || xy.equalsIgnoreCase(""))
			return null;
		String[] xys = xy.split(",");
		if (xys != null && xys.length > 0) {
			ret = new ArrayList<Double>();
			for(String one: xys){
				ret.add(Double.parseDouble(one));
			}
		}
		return ret;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
