/*
 * Holds integer task ids in a list that starts empty and prints them by appending each id followed
 * by "~~".
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import java.util.ArrayList;
import java.util.List;

public class APIArrayTaskID {

	public static String TAG = APIArrayTaskID.class.getSimpleName();

	List<Integer> taskids;

	public APIArrayTaskID() {
		if (taskids == null)
			taskids = new ArrayList<Integer>();
	}

	public List<Integer> getTaskids() {
		return taskids;
	}

	public void setTaskids(List<Integer> taskids) {
		this.taskids = taskids;
	}

	@Override
	public String toString() {
		// Example: ids 3 and 7 give "3~~7~~"; a null list set through setTaskids gives "".
		String ret = "";
		if (taskids != null) {
			for (int id : taskids) {
				ret += id + "~~";
			}
		}
		return ret;
	}
}
