/*
 * Bottom-anchored dialog sized to the display width, with one text field for replying on a
 * mission. The constructor stores the mission id, user id and reply target, builds the content
 * view and sets the hint. The send button passes the trimmed text to the ReplyListener and closes
 * the dialog.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.utils.KeyboardUtils;

public class ReplyDialog extends Dialog implements View.OnClickListener {

	private ImageView backImage;
	private EditText replyEdit;
	private Button sendButton;
	/**
	 * 回复内容的回调
	 */
	ReplyListener replyListener;
	private int userId;
	private int missionId;
	private String replyTo;
	private View rootView;
	private Activity activity;

	public ReplyDialog(Activity context, int missionId, int userId, String replyTo) {
		super(context);
		this.activity = context;
		this.missionId = missionId;
		this.userId = userId;
		this.replyTo = replyTo;
		// Window features must be requested before any content is set, so this comes before
		// setContentView below.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		getWindow().setWindowAnimations(R.style.AnimBottom);

		if (rootView == null) {
			rootView = getLayoutInflater().inflate(R.layout.layout_mission_reply_message, null);
		}

		// 获取屏幕宽度
		WindowManager manager = context.getWindowManager();

		Display display = manager.getDefaultDisplay();
		// The content is sized to the display width so the dialog spans the screen instead of
		// using the default dialog width.
		int width = display.getWidth();
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
		super.setContentView(rootView, layoutParams);
		initViews();
		updateHint();
	}

	/**
	 * 更新回复弹框的提示
	 */
	private void updateHint() {
		// With replyTo null or empty, the layout's own hint is kept. With a value X, the hint
		// becomes 回复X:.
		if (replyTo != null && !replyTo.equalsIgnoreCase("")) {
			replyEdit.setHint("回复" + replyTo + ":");
		}
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	private void initViews() {
		backImage = (ImageView) rootView.findViewById(R.id.imageview_message_return);
		backImage.setVisibility(View.GONE);
		
		replyEdit = (EditText) rootView.findViewById(R.id.edittext_order_input_msg);
		sendButton = (Button) rootView.findViewById(R.id.button_order_send_msg);

		sendButton.setOnClickListener(this);
		// Focus is requested before KeyboardUtils adjusts the window's soft input mode for this
		// field.
		replyEdit.requestFocus();
		KeyboardUtils.setWindowSoftInputMode(getWindow(), replyEdit);
	}

	public void setReplyListener(ReplyListener listener) {
		replyListener = listener;
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		case R.id.button_order_send_msg:
			if (replyListener != null) {
				String content = replyEdit.getText().toString().trim();
				// Empty or whitespace-only text shows a toast and returns early, leaving the
				// dialog open. If no listener is set, the click just dismisses.
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(activity, "请输入回复内容", Toast.LENGTH_SHORT).show();
					return;
				}
				replyListener.onReply(missionId, userId, content);
			}
			break;
		}
		dismiss();
	}

	/**
	 * 发送回复内容的回调
	 */
	public interface ReplyListener {
		public void onReply(int missionId, int userId, String content);
	}
}
