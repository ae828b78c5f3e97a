/*
 * Adds integer isset_talk and queue_id fields to the APITaskSimple data; both stay 0 unless set.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

public class APIMyMissonTaskSimple extends APITaskSimple {

	int isset_talk;
	int queue_id;

	public int getIsset_talk() {
		return isset_talk;
	}

	public int getQueue_id() {
		return queue_id;
	}

	public void setIsset_talk(int isset_talk) {
		this.isset_talk = isset_talk;
	}

	public void setQueue_id(int queue_id) {
		this.queue_id = queue_id;
	}
}
