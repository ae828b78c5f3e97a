/*
 * Loads the task first and works out from it which side the current user is on, then loads the
 * message history for that pair and reloads it on pushes. The two ids derived in bindTask, buyerId
 * and receiverId, are shared by the history request, the outgoing message and the adapter's send
 * call. While this screen is resumed, AppState.lastUpdateTime holds its task id.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.ChatList;
import com.fenvovio.keyikeyi.obj.MissionDetails_BaseInfo;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithMissionDetails_Task;
import com.fenvovio.keyikeyi.obj.event.NotifyChatPushEvent;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The chat about a task between its publisher and one who would accept it: the task, the history,
 * text messages through MessageListAdapter, a reload on NotifyChatPushEvent (PushMessageHandler
 * posts it while this screen is on top with its task in AppState.lastUpdateTime) and, for the
 * would-be accepter, the way on to accept the task.
 */
public class ChatActivity extends BaseTitleActivity implements View.OnClickListener {

	private int taskId;
	/** The other side of the chat; -1 when opened from the task, whose publisher is the other side. */
	private int uid;
	/**
	 * The signed-in user's id from preferences under "currentUid", compared as a string with the
	 * task's owner.
	 */
	private String myUid;
	/**
	 * Null until loadTask succeeds; sendMessage and the push handler check it before they use the
	 * derived ids.
	 */
	private MissionDetails_BaseInfo task;
	/**
	 * The buyer side of the conversation in the history and send requests: the other user when the
	 * publisher is chatting, otherwise the current user.
	 */
	private String buyerId;
	/**
	 * Where an outgoing message is addressed: the other user when the current user is the
	 * publisher, otherwise the publisher.
	 */
	private String receiverId;
	private List<ChatList.DataBean> messages = new ArrayList<>();
	private MessageListAdapter adapter;
	private EditText input;
	private TextView acceptText;

	public static void start(Context context, int taskId, int uid) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("task_id", taskId);
		intent.putExtra("uid", uid);
		// PushClickHandler may start it from a context that is not an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_chat);
		setCommonTitleBackListener();
		setCommonTitleText("聊天");
		taskId = getIntent().getIntExtra("task_id", -1);
		uid = getIntent().getIntExtra("uid", -1);
		myUid = PreferenceUtils.getInstance(this).getString("currentUid");
		input = (EditText) findViewById(R.id.chat_et_input);
		acceptText = (TextView) findViewById(R.id.chat_tv_accept);
		adapter = new MessageListAdapter(this, messages);
		((ListView) findViewById(R.id.chat_lv)).setAdapter(adapter);
		findViewById(R.id.chat_tv_send).setOnClickListener(this);
		acceptText.setOnClickListener(this);
		// Registered here and unregistered in onDestroy, so pushes reload the history for the
		// whole life of the screen, not only while it is visible.
		EventBus.getDefault().register(this);
		loadTask();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume rather than once, so coming back here after another chat screen has
		// written its own task id puts this task back.
		AppState.lastUpdateTime = taskId;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void loadTask() {
		AppContext.getRequestQueue().add(NetRequestUtils.requestTaskDetail(taskId, new ResponseCallback() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(ChatActivity.this, R.string.get_data_error);
			}

			@Override
			public void onResponse(Object response) {
				APIRequestResultBase result = APIRequestResultWithMissionDetails_Task.parse(response.toString());
				if (result == null) {
					ToastUtils.show(ChatActivity.this, R.string.json_error);
				} else if (result.getStatus() == 200) {
					task = ((APIRequestResultWithMissionDetails_Task) result).getData().getTask();
					// bindTask must run before loadHistory, because the history request uses
					// buyerId, which stays null until bindTask sets it.
					bindTask();
					loadHistory();
				} else {
					ActivityStack.getInstance().handleErrorCode(ChatActivity.this, result.getStatus(), result.getMsg());
				}
			}
		}));
	}

	/**
	 * The publisher chats with the one who wrote (uid); anyone else would accept the task and chats
	 * with its publisher.
	 */
	private void bindTask() {
		((TextView) findViewById(R.id.chat_tv_title)).setText(task.getTask_title());
		((TextView) findViewById(R.id.chat_tv_price)).setText(MissionViewUtils.formatMoney(task.getTask_price()));
		// Worked example: a task owned by 7, opened by user "7" with uid 12, gives buyer "12" and
		// receiver "12" and hides accept; the same task opened by user "12" with uid -1 gives
		// buyer "12" and receiver "7" and shows accept.
		boolean publisher = (task.getUid() + "").equals(myUid);
		buyerId = publisher ? uid + "" : myUid;
		receiverId = publisher ? uid + "" : task.getUid() + "";
		acceptText.setVisibility(publisher ? View.GONE : View.VISIBLE);
	}

	private void loadHistory() {
		// The history is keyed by buyer, task owner and task, so both sides of one pair ask for
		// the same conversation.
		AppContext.getRequestQueue().add(NetRequestUtils.requestChatHistory(buyerId, task.getUid(), taskId, new ResponseCallback() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(ChatActivity.this, R.string.get_data_error);
			}

			@Override
			public void onResponse(Object response) {
				ChatList chatList = ChatList.parse(response.toString());
				if (chatList == null) {
					ToastUtils.show(ChatActivity.this, R.string.json_error);
				} else if (chatList.getStatus() == 200) {
					// Each load replaces the whole list rather than appending, so a reload
					// triggered by a push adds no duplicates; a null data field leaves the list
					// empty.
					messages.clear();
					if (chatList.getData() != null) {
						messages.addAll(chatList.getData());
					}
					adapter.notifyDataSetChanged();
				} else {
					ActivityStack.getInstance().handleErrorCode(ChatActivity.this, chatList.getStatus(), chatList.getMsg());
				}
			}
		}));
	}

	private void sendMessage() {
		String text = input.getText().toString().trim();
		// Nothing is sent before the task has loaded, because buyerId and receiverId are still
		// null then, nor when the trimmed text is empty.
		if (task == null || text.isEmpty()) {
			return;
		}
		ChatList.DataBean message = new ChatList.DataBean();
		message.setSender_id(myUid);
		message.setReceiver_id(receiverId);
		message.setTask_id(taskId + "");
		message.setMessage_type("2");
		message.setMessage_content(text);
		// MessageListAdapter hands these on as NetRequestUtils.uploadFile's message type, task, buyer
		// and owner (taskReviewUrl), the pair of the history's request.
		adapter.sendMessage("2", taskId, buyerId, task.getUid(), message, new MessageListAdapter.SendCallback() {
			@Override
			public void onDone() {
				// The input is cleared only once the adapter reports done, so the typed text stays
				// until then.
				input.setText("");
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_tv_send:
			sendMessage();
			break;
		case R.id.chat_tv_accept:
			AcceptMissionOrderActivity.launch(this, task);
			break;
		}
	}

	public void onEventMainThread(NotifyChatPushEvent event) {
		// A push that arrives before the task has loaded is ignored, since loadHistory needs the
		// task's owner and buyerId.
		if (task != null) {
			loadHistory();
		}
	}
}
