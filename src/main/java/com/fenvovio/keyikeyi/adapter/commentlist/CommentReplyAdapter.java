/*
 * Feeds a ListView with one row per reply, each row showing the poster's name, an optional
 * replied-to name and the message. Both names get a blue color span and a click span that opens
 * the friend detail screen with that user's id. getView reuses rows through a view holder stored
 * as the view's tag, and removeReply drops an entry by reply id and redraws the list.
 */
package com.fenvovio.keyikeyi.adapter.commentlist;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.obj.Social_Coco_Message_Reply;
import com.fenvovio.keyikeyi.ui.Activity_Friend_Detail_Info;

import java.util.ArrayList;

/**
 * 动态的回复列表
 */
public class CommentReplyAdapter extends BaseAdapter {

	private static final String TAG = CommentReplyAdapter.class
			.getSimpleName();

	private String[] demoMessages = new String[] {
			"§Demo_user§ ：这是一条超级长的内容的测试测试测试。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。 ",
			"§小星星§ ：你是一个大傻逼",
			"§Demo_user§回复§小星星§ ：没你傻╮(╯_╰)╭",
			"§小星星§回复§Demo_user§ ：我是一个大傻逼",
			"§Demo_user§回复§小星星§ ： ...你说的对",
			"§小星星§回复§Demo_user§ ： 我确实是个傻逼！但是你不能因为我是个傻逼你就看不起我！傻逼也有尊严的好嘛！！！" };
	/**
	 * 该条消息关联的回复集合
	 */
	private ArrayList<Social_Coco_Message_Reply> replies;
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param replies
	 */
	public CommentReplyAdapter(Context context,
			ArrayList<Social_Coco_Message_Reply> replies) {
		super();
		// The list is held by reference, so removeReply also removes the entry from the caller's
		// list.
		this.replies = replies;
		this.context = context;
	}

	/**
	 * 处理回复消息
	 * 
	 * @param reply
	 * @return
	 */
	private Spannable buildReplyText(Social_Coco_Message_Reply reply) {
		// Stays null for a null reply; getView then shows empty text for that row.
		SpannableString builder = null;
		if (reply == null) {
			return builder;
		}

		String re_name = reply.getRe_name();
		String u_name = reply.getU_name();
		String reply_message = reply.getReply_message();

		/***此条消息关联的动态id */
		int snid = reply.getSnid();
		/***此条消息发布者id */
		int uid = reply.getUid();
		/***此条消息所回复的用户id */
		int reply_uid = reply.getReply_uid();
		/***此条回复的id */
		int reply_id = reply.getReply_id();

		// A blank or whitespace-only re_name gives the short form. Example: u_name "Ann", re_name
		// "Bob", message "hi" gives "Ann回复Bob:hi".
		if (re_name != null && !re_name.trim().equalsIgnoreCase("")) {
			builder = new SpannableString(u_name + "回复" + re_name + ":"
					+ reply_message);
		} else {
			builder = new SpannableString(u_name + ":" + reply_message);
		}

		UserClickSpan nameClickSpan = new UserClickSpan(uid);
		// The poster's name always starts the text, covering offsets 0 to u_name.length(), which
		// is 0 to 3 for "Ann".
		builder.setSpan(nameClickSpan, 0, u_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (re_name != null && !re_name.trim().equalsIgnoreCase("")) {
			UserClickSpan reNameSpan = new UserClickSpan(reply_uid);
			// The replied-to name starts after the poster's name and the two-character "回复", so in
			// the example it covers offsets 5 to 8.
			builder.setSpan(reNameSpan, u_name.length() + "回复".length(), (u_name.length() + "回复".length()) + re_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// UserClickSpan draws no color of its own, so this span gives the names their blue.
		builder.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.blue_2d68ae)), 0, u_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (re_name != null && !re_name.trim().equalsIgnoreCase("")) {

			ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(
					R.color.blue_2d68ae));
			int beginIndex = u_name.length() + "回复".length();
			int endIndex = beginIndex + re_name.length();
			builder.setSpan(span, beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}

		return builder;
	}

	public void removeReply(int id){
		// Only the first reply with a matching id is removed, and the loop stops right after it,
		// so the index shift caused by remove does not matter; no match changes nothing.
		for (int i = 0; i < replies.size(); i++){
			if(replies.get(i).getReply_id() == id) {
				replies.remove(i);
				this.notifyDataSetChanged();
				break;
			}
		}
	}
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return replies == null ? 0 : replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Social_Coco_Message_Reply replyInfo = replies.get(position);

		ReplyViewHolder holder = null;

		// A row is inflated only when there is none to reuse; its holder caches the TextView so
		// later binds skip findViewById.
		if (convertView == null) {

			holder = new ReplyViewHolder();
			convertView = View.inflate(context,
					R.layout.item_listview_comment_social_coco, null);
			holder.replyText = (TextView) convertView
					.findViewById(R.id.tv_reply_item_comment);

			convertView.setTag(holder);

		} else {

			holder = (ReplyViewHolder) convertView.getTag();
		}

		if (replies.get(position) != null) {

			Spannable spanText = buildReplyText(replyInfo);
			if (spanText == null) {

				holder.replyText.setText("");
			} else {

				holder.replyText.setText(spanText);
			}
		}

		return convertView;
	}

	/**
	 * 链接被点击的事件
	 */
	class UserClickSpan extends ClickableSpan {

		/**
		 * Sent as the "uid" extra when the span is clicked; it is either the poster's uid or
		 * reply_uid.
		 */
		int userId;

		public UserClickSpan(int userId) {
			super();
			this.userId = userId;
		}

		@Override
		public void onClick(View widget) {
			Spannable spanText = (Spannable) ((TextView) widget).getText();
			Intent intent = new Intent(context,
					Activity_Friend_Detail_Info.class);
			intent.putExtra("uid", userId);
			context.startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Drops the underline and, by not calling the superclass, also skips the default link
			// color, leaving the ForegroundColorSpan's blue.
			ds.setUnderlineText(false);
		}
	}

	class ReplyViewHolder {
		private TextView replyText;
	}

}
