/*
 * Shows a chat as a list: each ChatList.DataBean in messages becomes one row. A row goes on the
 * right when its sender id matches the current user id, which is read from preferences when the
 * adapter is built, and on the left otherwise. sendMessage uploads one message through
 * NetRequestUtils. On a parsed reply it calls the optional SendCallback, and only a 200 reply adds
 * the message to the same list that getCount and getView read. Avatars and thumbnails load through
 * the Glide-based loader, other images through Universal Image Loader, and tapping a left-side
 * avatar opens the sender's profile or the login screen.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.adapter.list.ImageOptions;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.ChatList;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.ui.Activity_Friend_Detail_Info;
import com.fenvovio.keyikeyi.ui.login.LoginActivity;
import com.fenvovio.keyikeyi.ui.view.CircleImageView;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.fileupload.listener.AbstractUploadListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class MessageListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Shared with sendMessage, which appends to it. A null list passed to the constructor is
	 * replaced by an empty ArrayList, so getView and sendMessage never index a null list.
	 */
	private List<ChatList.DataBean> messages;

	/**
	 * getView creates a new holder for every row and stores it as the view's tag, but never reads
	 * the tag back.
	 */
	class ViewHolder {
		private CircleImageView avatarView;
		private TextView contentView;
		private ImageView imageView;
	}

	private RequestQueue requestQueue;
	private ImageLoader2 imageDisplayer;
	/**
	 * Compared with each message's sender id to pick the row layout and to decide whether the
	 * avatar gets a click listener. It is read once in the constructor, so a later preference
	 * change does not reach an existing adapter.
	 */
	private String currentUserId;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;

	public MessageListAdapter(Activity activity, List<ChatList.DataBean> messages) {
		this.displayOptions = ImageOptions.getOptions();
		this.activity = activity;
		this.messages = messages;
		if (this.messages == null) {
			this.messages = new ArrayList<>();
		}
		this.requestQueue = AppContext.getRequestQueue();
		this.imageDisplayer = GlideImageLoaders.with(this.activity);
		this.currentUserId = PreferenceUtils.getInstance(this.activity).getString("currentUid");
	}

	/**
	 * Only the message's content is uploaded, with receiverId, title, type and orderId. The
	 * DataBean itself is added to the list locally after a 200 reply. An upload failure only shows
	 * a toast and does not call sendCallback.
	 */
	public void sendMessage(String receiverId, int orderId, String title, int message_type, final ChatList.DataBean message,
							SendCallback sendCallback) {
		NetRequestUtils.uploadFile(receiverId, message.getMessage_content(), title, message_type, orderId,
				new AbstractUploadListener() {

					@Override
					public void onUploadFailed() {
						ToastUtils.show(activity, "消息发送失败,请重新发送");
					}

					@Override
					public void onStartUpload() {

					}

					@Override
					public void onSuccess(Response response) throws IOException {
						// An OkHttp response body can be read only once, so it is pulled into a
						// string before parsing.
						String result_json = response.body().string();
						APIRequestResultBase result = null;
						// Parse errors are swallowed and leave result null, which leads to the
						// JSON-error toast. On that path sendCallback is not called.
						try {
							result = APIRequestResultBase.parse(result_json);
						} catch (Exception e) {
						}
						if (result == null) {
							ToastUtils.show(activity, R.string.json_error);
						} else if (result.getStatus() == 200) {
							// The list grows only on status 200, so a rejected message never
							// appears as a row. Other statuses show the server message and still
							// call onDone.
							messages.add(message);
							if (sendCallback != null)
								sendCallback.onDone();
						} else {
							ToastUtils.show(activity, result.getMsg());
							if (sendCallback != null)
								sendCallback.onDone();
						}
					}

					@Override
					public void onProgressUpdate(long uploadedBytes, long totalBytes) {

					}

					@Override
					public void onFinishUpload() {

					}
				});
	}

	@Override
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the message at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is never reused.
		ViewHolder holder = new ViewHolder();
		View view;
		// Own messages use the right layout with the logged-in user's face from AppState. Other
		// messages use the left layout with the sender face carried by the message.
		if (messages.get(position).getSender_id().equals(currentUserId)) {
			view = View.inflate(activity, R.layout.layout_listitem_missiontalk_message_right, null);
			holder.avatarView = (CircleImageView) view.findViewById(R.id.mission_iv_logo);
			holder.contentView = (TextView) view.findViewById(R.id.textview_mission_reply_content);
			holder.imageView = (ImageView) view.findViewById(R.id.iv);
			this.imageDisplayer.loadBitmap(AppState.userCenterInfo.getFace(), holder.avatarView);
		} else {
			view = View.inflate(activity, R.layout.layout_listitem_missiontalk_message_left, null);
			holder.avatarView = (CircleImageView) view.findViewById(R.id.mission_iv_logo);
			holder.contentView = (TextView) view.findViewById(R.id.textview_mission_reply_content);
			holder.imageView = (ImageView) view.findViewById(R.id.iv);
			this.imageDisplayer.loadBitmap(messages.get(position).getSender_face(), holder.avatarView);
		}
		view.setTag(holder);
		// Type "2" shows message_content as text, "7" turns it into an emotion drawable, and any
		// other type treats it as an image address. Each branch sets both visibilities because the
		// text and image views share one row.
		if (messages.get(position).getMessage_type().equals("2")) {
			holder.contentView.setText(messages.get(position).getMessage_content());
			holder.contentView.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.GONE);
		} else if (messages.get(position).getMessage_type().equals("7")) {
			holder.contentView.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView.setImageDrawable(MissionViewUtils.getEmotionDrawable(activity, messages.get(position).getMessage_content()));
		} else {
			holder.contentView.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.VISIBLE);
			// Messages flagged by isAdd go through the Glide thumbnail loader; the rest go through
			// Universal Image Loader with displayOptions.
			if (messages.get(position).isAdd()) {
				this.imageDisplayer.loadThumbnail(messages.get(position).getMessage_content(), holder.imageView);
			} else {
				this.imageLoader.displayImage(messages.get(position).getMessage_content(), holder.imageView,this.displayOptions);
			}
		}
		// Only other people's avatars get a click listener, so avatars in the user's own rows do
		// nothing when tapped.
		if (!messages.get(position).getSender_id().equals(currentUserId)) {
			holder.avatarView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (AppState.isSlideDisabled) {
						LoginActivity.start(activity);
					} else {
						Intent intent = new Intent(activity,
								Activity_Friend_Detail_Info.class);
						// If the sender id is not an integer, the uid extra is left unset and the
						// profile screen still starts.
						try {
							intent.putExtra("uid", Integer.valueOf(messages
									.get(position).getSender_id()));

						} catch (Exception e) {

						}
						activity.startActivity(intent);
					}
				}
			});
		}
		return view;
	}

	/**
	 * Called from sendMessage's upload callback after any reply that parses, whatever its status.
	 */
	public interface SendCallback {
		void onDone();
	}

}
