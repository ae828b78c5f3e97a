/*
 * Renders a task's reply thread, where each row shows the replier's avatar, name, time and
 * message. A reply aimed at another user gets a bold prefix naming that user. Rows whose uid
 * equals currentUid show an extra publish label, and their avatar does nothing on click; other
 * avatars open the friend detail screen with the uid as an intent extra. Row views are reused
 * through a holder in the view tag.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.MissionDetails_Task;
import com.fenvovio.keyikeyi.ui.Activity_Friend_Detail_Info;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MissionTalkAdapter extends BaseAdapter {

	private Context context;
	private List<MissionDetails_Task.Reply> replies;
	/**
	 * Compared with each reply's uid to separate the viewer's own replies from everyone else's.
	 */
	private int currentUid;
	
	private ImageLoader2 imageLoader;
	
	public MissionTalkAdapter(Context context, List<MissionDetails_Task.Reply> replies, int currentUid) {
		this.context = context;
		this.replies = replies;
		this.currentUid = currentUid;
		imageLoader = GlideImageLoaders.with(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
		ViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_mission_talk, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.talk_tv_name);
			holder.contentText = (TextView) convertView.findViewById(R.id.talk_tv_content);
			holder.publishText = (TextView) convertView.findViewById(R.id.talk_tv_publish);
			holder.timeText = (TextView) convertView.findViewById(R.id.talk_tv_time);
			holder.logoImage = (CircleImageView) convertView.findViewById(R.id.talk_iv_logo);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Declared final so the avatar click listener can read this reply's uid.
		final MissionDetails_Task.Reply reply = replies.get(position);
		imageLoader.loadBitmap(reply.getFace(), holder.logoImage);
		
		holder.nameText.setText(reply.getM_name());
		
		// A reply_uid of 0 marks a message not aimed at anyone, shown as plain text.
		if(reply.getReply_uid() == 0){
			holder.contentText.setText(reply.getMsg_content());
		}else{
			try{
				// The prefix "回复@" is three characters, so bolding up to the name length + 4
				// covers the prefix, the name and the colon; for a two-character name the span
				// runs from 0 to 6. If getR_name() returns null, the length call throws and the
				// catch shows the plain message instead.
				SpannableString span = new SpannableString("回复@" + reply.getR_name() + ":" + reply.getMsg_content());
				span.setSpan(new TextAppearanceSpan(context, R.style.mission_talk_bold), 0, reply.getR_name().length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.contentText.setText(span, TextView.BufferType.SPANNABLE);
			}catch(Exception e){
				holder.contentText.setText(reply.getMsg_content());
			}
		}
		
		// Both branches install a listener because row views are recycled; without the empty one,
		// a row reused for the user's own reply would keep a listener that opens another user's
		// details.
		if(reply.getUid() == currentUid){
			holder.publishText.setVisibility(View.VISIBLE);
			holder.logoImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
		}else{
			holder.publishText.setVisibility(View.GONE);
			holder.logoImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, Activity_Friend_Detail_Info.class);
					intent.putExtra("uid", reply.getUid());
					context.startActivity(intent);
				}
			});
		}
		
		holder.timeText.setText(reply.getCreate_time());
		
		convertView.setTag(holder);
		return convertView;
	}
	
	private class ViewHolder{
		TextView nameText;
		TextView contentText;
		TextView publishText;
		TextView timeText;
		CircleImageView logoImage;
	}

}
