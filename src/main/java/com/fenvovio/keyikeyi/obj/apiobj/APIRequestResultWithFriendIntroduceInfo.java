/*
 * Builds a Friend_Introduce_Info from JSON by hand with org.json. Each key is copied only when
 * present, so absent keys keep the object's default values. Role entries become FriendRole objects
 * in a fresh list. Any exception goes to ErrorUtils.handleException, and whatever was filled in so
 * far is returned.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import com.fenvovio.keyikeyi.obj.FriendRole;
import com.fenvovio.keyikeyi.obj.Friend_Introduce_Info;
import com.fenvovio.keyikeyi.utils.ErrorUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIRequestResultWithFriendIntroduceInfo {

	/**
	 * Never returns null, because the result object exists before parsing starts; even invalid
	 * JSON gives a mostly empty object.
	 */
	public static Friend_Introduce_Info parse(String json) {
		Friend_Introduce_Info ret = new Friend_Introduce_Info();
		try {
			JSONObject jo = new JSONObject(json);
			if (jo.has("certified")) {
				ret.certified = jo.getString("certified");
			}
			if (jo.has("level_name")) {
				// Read with getInt, so a non-numeric value throws. The fields checked after this
				// one are then left unset.
				ret.level_name = jo.getInt("level_name");
			}
			if (jo.has("name")) {
				ret.name = jo.getString("name");
			}
			if (jo.has("phone")) {
				ret.phone = jo.getString("phone");
			}
			if (jo.has("address")) {
				ret.address = jo.getString("address");
			}
			if (jo.has("education")) {
				ret.education = jo.getString("education");
			}
			if (jo.has("area")) {
				ret.area = jo.getString("area");
			}
			if (jo.has("email")) {
				ret.email = jo.getString("email");
			}
			if (jo.has("job")) {
				ret.job = jo.getString("job");
			}
			if (jo.has("nickname")) {
				ret.nickname = jo.getString("nickname");
			}
			if (jo.has("other_name")) {
				ret.other_name = jo.getString("other_name");
			}
			if (jo.has("face")) {
				ret.face = jo.getString("face");
			}
			if (jo.has("is_close")) {
				ret.is_close = jo.getInt("is_close");
			}
			if (jo.has("fuid")) {
				ret.fuid = jo.getInt("fuid");
			}
			if (jo.has("uid")) {
				ret.uid = jo.getInt("uid");
			}
			if (jo.has("now_uid")) {
				ret.now_uid = jo.getInt("now_uid");
			}
			if (jo.has("message_id")) {
				ret.message_id = jo.getInt("message_id");
			}
			if (jo.has("status")) {
				ret.status = jo.getInt("status");
			}
			// ret.role is assigned only after the whole loop finishes. A bad role entry therefore
			// leaves role unset, while top-level fields read earlier keep their values.
			if (jo.has("role")) {
				JSONArray roles = jo.getJSONArray("role");
				List<FriendRole> roleList = new ArrayList<FriendRole>();
				for (int i = 0; i < roles.length(); i++) {
					JSONObject roleJO = roles.getJSONObject(i);
					FriendRole role = new FriendRole();
					if (roleJO.has("role_id")) {
						role.role_id = roleJO.getString("role_id");
					}
					if (roleJO.has("role_face")) {
						role.role_face = roleJO.getString("role_face");
					}
					if (roleJO.has("role_nickname")) {
						role.role_nickname = roleJO.getString("role_nickname");
					}
					// The score is read as a string and parsed as a float; "4.5" gives 4.5f. A
					// non-number throws NumberFormatException, which the outer catch handles.
					if (roleJO.has("score")) {
						role.score = Float
								.parseFloat(roleJO.getString("score"));
					}
					roleList.add(role);
				}
				ret.role = roleList;
			}
		} catch (Exception e) {
			ErrorUtils.handleException(e);
		}

		return ret;
	}
}
