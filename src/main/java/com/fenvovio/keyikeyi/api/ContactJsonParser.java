/*
 * Turns JSON text returned by the server into lists of entity objects, or into a single detail
 * object, one static method per response shape. Every method follows the same pattern: parse the
 * top-level array or object, create one entity per element, and copy a key into the matching field
 * only when the key is present, so absent keys leave the entity's default values. Parse failures
 * are not thrown to the caller. They are handed to ErrorUtils.handleException, and whatever was
 * built before the failure is returned. No state is shared between calls, so the methods can be
 * called in any order.
 */
package com.fenvovio.keyikeyi.api;

import com.fenvovio.keyikeyi.obj.CommentsDetailEntity;
import com.fenvovio.keyikeyi.obj.MessageItem;
import com.fenvovio.keyikeyi.obj.MoneyInformEntity;
import com.fenvovio.keyikeyi.obj.RelativeCommentsEntity;
import com.fenvovio.keyikeyi.obj.RelativeMeEntity;
import com.fenvovio.keyikeyi.obj.ReplyEntity;
import com.fenvovio.keyikeyi.obj.friend.ContactFriendEntity;
import com.fenvovio.keyikeyi.obj.friend.GroupSimpleEntity;
import com.fenvovio.keyikeyi.utils.ErrorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactJsonParser {
	/**
	 * Expects a top-level JSON array of objects and maps each one to a GroupSimpleEntity, in array
	 * order.
	 */
	public static List<GroupSimpleEntity> parseGroups(String response){
	    List<GroupSimpleEntity> groupEntities = new ArrayList<GroupSimpleEntity>();
	    // One try wraps the whole loop, so a bad element ends parsing there. For example, in a
	    // three-element array whose second element has "id":"abc", getInt throws and only the
	    // first group is returned.
	    try {
	        JSONArray jsonArr = new JSONArray(response);
	        for (int i = 0; i < jsonArr.length(); i++) {
	            JSONObject jsonObj = jsonArr.getJSONObject(i);
	            GroupSimpleEntity groupEntity = new GroupSimpleEntity();
	            // Each field is guarded by has(), so a missing key leaves that field at its
	            // default instead of throwing.
	            if(jsonObj.has("id")){
	                groupEntity.id = jsonObj.getInt("id");
	            }
	            if(jsonObj.has("group_name")){
	                groupEntity.group_name = jsonObj.getString("group_name");
	            }
	            if(jsonObj.has("member_count")){
	                groupEntity.member_count = jsonObj.getInt("member_count");
	            }
	            if(jsonObj.has("face")){
	                groupEntity.face = jsonObj.getString("face");
	            }
	            groupEntities.add(groupEntity);
	        }
	    } catch (Exception e) {
	        ErrorUtils.handleException(e);
	    }

	    return groupEntities;
	}
	
	/**
	 * The response is a JSON object. The optional "system" and "activity" flags each become a
	 * summary MessageItem, added first in that order. When parseMsgIfNotRead is true, the items of
	 * the "msg" array are added after them. If "system" is absent, the "activity" item moves to
	 * index 0, so positions in the result depend on which keys were sent.
	 */
	public static List<MessageItem> parseMessages(final String json, boolean parseMsgIfNotRead) {

		List<MessageItem> messages = new ArrayList<MessageItem>();

		try {
			JSONObject jsonObject = new JSONObject(json);
			// The flag is inverted into read_status: "system":1 gives read_status 0, and any other
			// integer, such as 0, gives 1. A non-integer value throws, which drops this item and
			// everything after it.
			if (jsonObject.has("system")) {
				MessageItem messageItem = new MessageItem();
				messageItem.read_status = (jsonObject.getInt("system") == 1) ? 0
						: 1;
				messages.add(messageItem);
			}
			if (jsonObject.has("activity")) {
				MessageItem messageItem = new MessageItem();
				messageItem.read_status = (jsonObject.getInt("activity") == 1) ? 0
						: 1;
				messages.add(messageItem);
			}

			// When false, only the summary items from "system" and "activity" are returned, and
			// "msg" is never read.
			if (parseMsgIfNotRead) {
				if (jsonObject.has("msg")) {
					// The value is read as text and then parsed again as an array.
					String msgJsonStr = jsonObject.getString("msg");
					if(msgJsonStr.equals("null")){//msg为"null"时按空数组处理
						msgJsonStr = "[]";
					}
					// Text that is not a JSON array throws here, which discards every msg item,
					// while the summary items already in the list are still returned.
					JSONArray msgJsonArr = new JSONArray(msgJsonStr);
					for (int i = 0; i < msgJsonArr.length(); i++) {
						JSONObject msgJsonObj = msgJsonArr.getJSONObject(i);
						MessageItem messageItem = new MessageItem();
						if (msgJsonObj.has("message_id"))
							messageItem.message_id = msgJsonObj
									.getInt("message_id");
						if (msgJsonObj.has("title"))
							messageItem.title = msgJsonObj.getString("title");
						if (msgJsonObj.has("message_content"))
							messageItem.message_content = msgJsonObj
									.getString("message_content");
						// A read_status supplied by the item is stored as given. Only the summary
						// items get the inverted flag.
						if (msgJsonObj.has("read_status"))
							messageItem.read_status = msgJsonObj
									.getInt("read_status");
						if (msgJsonObj.has("relation_id"))
							messageItem.relation_id = msgJsonObj
									.getInt("relation_id");
						if (msgJsonObj.has("message_type"))
							messageItem.message_type = msgJsonObj
									.getInt("message_type");
						if (msgJsonObj.has("sender_id"))
							messageItem.sender_id = msgJsonObj
									.getInt("sender_id");
						if (msgJsonObj.has("task_id"))
							messageItem.task_id = msgJsonObj.getInt("task_id");

						if (msgJsonObj.has("task_status_t"))
							messageItem.task_status_t = msgJsonObj
									.getInt("task_status_t");
						if (msgJsonObj.has("task_status_q"))
							messageItem.task_status_q = msgJsonObj
									.getInt("task_status_q");
						if (msgJsonObj.has("queue_status"))
							messageItem.queue_status = msgJsonObj
									.getString("queue_status");
						if (msgJsonObj.has("queue_id"))
							messageItem.queue_id = msgJsonObj.getInt("queue_id");
						if (msgJsonObj.has("task_type"))
							messageItem.task_type = msgJsonObj
									.getInt("task_type");

						if (msgJsonObj.has("face"))
							messageItem.face = msgJsonObj.getString("face");
						if (msgJsonObj.has("show_time"))
							messageItem.show_time = msgJsonObj
									.getString("show_time");

						if (msgJsonObj.has("msg_num"))
							messageItem.msg_num = msgJsonObj.getInt("msg_num");

						// Each item is added only after all its keys are copied, so an item whose
						// parsing fails partway through never reaches the list.
						messages.add(messageItem);
					}
				}
			}

		} catch (Exception e) {
			ErrorUtils.handleException(e);
		}

		return messages;
	}
	
	/**
	 * Expects a top-level array of friend objects. It reads "uid" and "sender_id" as separate
	 * integer fields and keeps status as an integer.
	 */
	public static List<ContactFriendEntity> parseContactFriends(String response){
	    List<ContactFriendEntity> contactFriendEntities = new ArrayList<ContactFriendEntity>();
	    try {
	        JSONArray jsonArr = new JSONArray(response);
	        for (int i = 0; i < jsonArr.length(); i++) {
	            JSONObject jsonObj = jsonArr.getJSONObject(i);
	            ContactFriendEntity contactFriend = new ContactFriendEntity();
	            if(jsonObj.has("uid")){
	                contactFriend.uid = jsonObj.getInt("uid");
	            }
				if(jsonObj.has("sender_id")){
					contactFriend.sender_id = jsonObj.getInt("sender_id");
				}
	            if(jsonObj.has("loginname")){
	                contactFriend.loginname = jsonObj.getString("loginname");
	            }
	            if(jsonObj.has("nickname")){
	                contactFriend.nickname = jsonObj.getString("nickname");
	            }
	            if(jsonObj.has("face")){
	                contactFriend.face = jsonObj.getString("face");
	            }
	            if(jsonObj.has("status")){
	                contactFriend.status = jsonObj.getInt("status");
	            }

	            // Friends parsed before a failing element stay in the returned list; later ones
	            // are dropped.
	            contactFriendEntities.add(contactFriend);
	        }
	    } catch (Exception e) {
	        ErrorUtils.handleException(e);
	    }

	    return contactFriendEntities;
	}

	/**
	 * Expects a top-level array of money records. Income, output and price are read with
	 * getDouble, and the other numeric key, type, with getInt.
	 */
	public static List<MoneyInformEntity> parseMoneyInforms(final String json){
		List<MoneyInformEntity> moneyInforms = new ArrayList<MoneyInformEntity>();
		try {
			JSONArray jsonArr = new JSONArray(json);
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObj = jsonArr.getJSONObject(i);
				MoneyInformEntity moneyInform = new MoneyInformEntity();
				if(jsonObj.has("comment")){
					moneyInform.comment = jsonObj.getString("comment");
				}
				if(jsonObj.has("income")){
					moneyInform.income = jsonObj.getDouble("income");
				}
				if(jsonObj.has("output")){
					moneyInform.output = jsonObj.getDouble("output");
				}
				if(jsonObj.has("create_time")){
					moneyInform.create_time = jsonObj.getString("create_time");
				}
				if(jsonObj.has("type")){
					moneyInform.type = jsonObj.getInt("type");
				}
				if(jsonObj.has("face")){
					moneyInform.face = jsonObj.getString("face");
				}
				if(jsonObj.has("price")){
					moneyInform.price = jsonObj.getDouble("price");
				}
				if(jsonObj.has("show_title")){
					moneyInform.show_title = jsonObj.getString("show_title");
				}

				// An element that throws partway through is not added, and parsing stops at that
				// element.
				moneyInforms.add(moneyInform);
			}
		}catch(Exception e){
			ErrorUtils.handleException(e);
		}

		return moneyInforms;

	}

	/**
	 * Unlike the array-based methods, this one expects a JSON object and reads its entries from
	 * the "sn" array.
	 */
	public static List<RelativeMeEntity> parseRelativeMe(final String json){
        List<RelativeMeEntity> relativeMeEntities = new ArrayList<RelativeMeEntity>();
		try{
			JSONObject jsonObj = new JSONObject(json);
			// When "sn" is absent, the loop never runs and an empty list is returned. When "sn" is
			// present but not an array, getJSONArray throws and the list is also empty.
			if(jsonObj.has("sn")){
				JSONArray jsonArray = jsonObj.getJSONArray("sn");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonTempObj = jsonArray.getJSONObject(i);
					RelativeMeEntity relativeMeEntity = new RelativeMeEntity();
					if(jsonTempObj.has("reply_id")){
						relativeMeEntity.reply_id = jsonTempObj.getInt("reply_id");
					}
					if(jsonTempObj.has("reply_message")){
						relativeMeEntity.reply_message = jsonTempObj.getString("reply_message");
					}
					if(jsonTempObj.has("snid")){
						relativeMeEntity.snid = jsonTempObj.getInt("snid");
					}
					if(jsonTempObj.has("uid")){
						relativeMeEntity.uid = jsonTempObj.getInt("uid");
					}
					if(jsonTempObj.has("reply_uid")){
						relativeMeEntity.reply_uid = jsonTempObj.getInt("reply_uid");
					}
					if(jsonTempObj.has("create_time")){
						relativeMeEntity.create_time= jsonTempObj.getString("create_time");
					}
					if(jsonTempObj.has("post_content")){
						relativeMeEntity.post_content = jsonTempObj.getString("post_content");
					}
					if(jsonTempObj.has("post_type")){
						relativeMeEntity.post_type = jsonTempObj.getInt("post_type");
					}
					if(jsonTempObj.has("face")){
						relativeMeEntity.face = jsonTempObj.getString("face");
					}
					if(jsonTempObj.has("nickname")){
						relativeMeEntity.nickname = jsonTempObj.getString("nickname");
					}
					if(jsonTempObj.has("task_title")){
						relativeMeEntity.task_title = jsonTempObj.getString("task_title");
					}
					if(jsonTempObj.has("task_price")){
						// task_price is read as a string rather than a number.
						relativeMeEntity.task_price = jsonTempObj.getString("task_price");
					}
					if(jsonTempObj.has("task_id")){
						relativeMeEntity.task_id = jsonTempObj.getInt("task_id");
					}

					relativeMeEntities.add(relativeMeEntity);
				}
			}
		}catch(Exception e){
			ErrorUtils.handleException(e);
		}

		return relativeMeEntities;

	}

	/**
	 * Expects a top-level array of comment objects, builds one entity per element, and returns the
	 * list sorted.
	 */
	public static List<RelativeCommentsEntity> parseRelativeComments(final String json){
		List<RelativeCommentsEntity> datas = new ArrayList<RelativeCommentsEntity>();
		try{
			JSONArray jsonArray = new JSONArray(json);
			for(int i=0;i<jsonArray.length();i++){
				RelativeCommentsEntity temp = new RelativeCommentsEntity();
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				if(jsonObject.has("face")){
					temp.face = jsonObject.getString("face");
				}
				if(jsonObject.has("msg")){
					temp.msg = jsonObject.getString("msg");
				}
				if(jsonObject.has("show_type")){
					temp.show_type = jsonObject.getInt("show_type");
				}
				if(jsonObject.has("show_name")){
					temp.show_name = jsonObject.getString("show_name");
				}
				if(jsonObject.has("create_time")){
					temp.create_time = jsonObject.getString("create_time");
				}
				if(jsonObject.has("snid")){
					temp.snid = jsonObject.getInt("snid");
				}
				// The "show_right" key is stored in the content field.
				if(jsonObject.has("show_right")){
					temp.content = jsonObject.getString("show_right");
				}
				if(jsonObject.has("uid")){
					temp.uid = jsonObject.getInt("uid");
				}

				datas.add(temp);
			}
		}catch(Exception e){
			ErrorUtils.handleException(e);
		}

		// The sort runs after the catch, so a list cut short by a parse error is still sorted. The
		// order comes from the entity's own compareTo, and Collections.sort keeps equal elements
		// in their original relative order.
		Collections.sort(datas);

		return datas;
	}

    /**
     * Reads a single JSON object into one CommentsDetailEntity. Keys are read in source order, so
     * a failure at any key leaves that key and every key after it unset.
     */
    public static CommentsDetailEntity parseCommentsDetail(final String json){
		CommentsDetailEntity commentsDetail =  new CommentsDetailEntity();

		try{
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject.has("snid")){
				commentsDetail.snid = jsonObject.getInt("snid");
			}
            if(jsonObject.has("sn_uid")){
                commentsDetail.sn_uid = jsonObject.getInt("sn_uid");
            }
			if(jsonObject.has("post_type")){
				commentsDetail.post_type = jsonObject.getInt("post_type");
			}
			if(jsonObject.has("post_content")){
				commentsDetail.post_content = jsonObject.getString("post_content");
			}
			// Replies are collected into a local list and assigned to the entity only after the
			// loop finishes. If any reply throws, reply keeps its default and none of the partial
			// replies are kept.
			if(jsonObject.has("reply")){
				List<ReplyEntity> replyEntities = new ArrayList<ReplyEntity>();
				JSONArray jsonArray = jsonObject.getJSONArray("reply");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonTemp = jsonArray.getJSONObject(i);
					ReplyEntity replyEntity = new ReplyEntity();
					if(jsonTemp.has("snid")){
						replyEntity.snid = jsonTemp.getInt("snid");
					}
					if(jsonTemp.has("reply_message")){
						replyEntity.reply_message = jsonTemp.getString("reply_message");
					}
					if(jsonTemp.has("uid")){
						replyEntity.uid = jsonTemp.getInt("uid");
					}

					if(jsonTemp.has("reply_id")){
						replyEntity.reply_id = jsonTemp.getInt("reply_id");
					}
					if(jsonTemp.has("create_time")){
						replyEntity.create_time = jsonTemp.getString("create_time");
					}
					if(jsonTemp.has("u_name")){
						replyEntity.u_name = jsonTemp.getString("u_name");
					}
					if(jsonTemp.has("u_nickname")){
						replyEntity.u_nickname = jsonTemp.getString("u_nickname");
					}
					if(jsonTemp.has("re_name")){
						replyEntity.re_name = jsonTemp.getString("re_name");
					}
					if(jsonTemp.has("re_nickname")){
						replyEntity.re_nickname = jsonTemp.getString("re_nickname");
					}
					if(jsonTemp.has("u_loginname")){
						replyEntity.u_loginname = jsonTemp.getString("u_loginname");
					}
					if(jsonTemp.has("re_loginname")){
						replyEntity.re_loginname = jsonTemp.getString("re_loginname");
					}
					if(jsonTemp.has("face")){
						replyEntity.face = jsonTemp.getString("face");
					}

					replyEntities.add(replyEntity);
				}
				commentsDetail.reply = replyEntities;
			}
			// These keys are read after the reply array, so a malformed reply also leaves sn_name,
			// task_price and the later fields at their defaults.
			if(jsonObject.has("sn_name")){
				commentsDetail.sn_name = jsonObject.getString("sn_name");
			}
			if(jsonObject.has("task_price")){
				commentsDetail.task_price = jsonObject.getString("task_price");
			}
			if(jsonObject.has("task_title")){
				commentsDetail.task_title = jsonObject.getString("task_title");
			}
			if(jsonObject.has("task_id")){
				commentsDetail.task_id = jsonObject.getInt("task_id");
			}
			if(jsonObject.has("create_time")){
				commentsDetail.create_time = jsonObject.getString("create_time");
			}
			if(jsonObject.has("owner_deposit")){
				commentsDetail.owner_deposit = jsonObject.getString("owner_deposit");
			}
			if(jsonObject.has("face")){
				commentsDetail.face = jsonObject.getString("face");
			}
			if(jsonObject.has("reply_num")){
				commentsDetail.reply_num = jsonObject.getInt("reply_num");
			}
			if(jsonObject.has("focus_num")){
				commentsDetail.focus_num = jsonObject.getInt("focus_num");
			}
			if(jsonObject.has("share_num")){
				commentsDetail.share_num = jsonObject.getInt("share_num");
			}
			if(jsonObject.has("real_cer")){
				commentsDetail.real_cer = jsonObject.getInt("real_cer");
			}
			if(jsonObject.has("charity_cer")){
				commentsDetail.charity_cer = jsonObject.getInt("charity_cer");
			}
			// Each element of "pic" is read with getString and kept in array order. Like reply,
			// the list is assigned only after the loop completes.
			if(jsonObject.has("pic")){
				JSONArray jsonArray = jsonObject.getJSONArray("pic");
				List<String> pics = new ArrayList<String>();
				for (int j=0;j<jsonArray.length();j++){
					String temp = jsonArray.getString(j);
					pics.add(temp);
				}
				commentsDetail.pic = pics;
			}
		}catch(Exception e){
			ErrorUtils.handleException(e);
		}

		// A new entity is always returned, even when parsing fails at the very start. Callers get
		// an object with default fields, never null.
		return commentsDetail;
	}
}
