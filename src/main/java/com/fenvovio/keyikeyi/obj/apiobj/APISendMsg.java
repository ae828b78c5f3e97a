package com.fenvovio.keyikeyi.obj.apiobj;

import com.fenvovio.keyikeyi.obj.APIMsg;

/**
 * The reply to sending an SMS code: the plain reply whose data.session_id goes back with the code.
 */
public class APISendMsg extends APIMsg {

	/** Returns null on malformed input. */
	public static APISendMsg parse(String json) {
		return parse(json, APISendMsg.class);
	}
}
