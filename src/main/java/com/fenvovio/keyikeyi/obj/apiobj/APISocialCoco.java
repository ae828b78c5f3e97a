/*
 * Holds a Social_Coco_Message_Total and a list of Social_Coco_Message under the field names msg
 * and sn.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.fenvovio.keyikeyi.obj.Social_Coco_Message;
import com.fenvovio.keyikeyi.obj.Social_Coco_Message_Total;

import java.util.ArrayList;

public class APISocialCoco {
	private Social_Coco_Message_Total msg;
	private ArrayList<Social_Coco_Message> sn;

	/**
	 * The others accessor pair reads and writes the msg field.
	 */
	public Social_Coco_Message_Total getOthers() {
		return msg;
	}

	public ArrayList<Social_Coco_Message> getSn() {
		return sn;
	}

	public void setOthers(Social_Coco_Message_Total others) {
		this.msg = others;
	}

	public void setSn(ArrayList<Social_Coco_Message> sn) {
		this.sn = sn;
	}
}
