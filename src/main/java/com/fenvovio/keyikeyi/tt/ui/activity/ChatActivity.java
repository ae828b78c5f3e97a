package com.fenvovio.keyikeyi.tt.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.tt.DB.entity.GroupEntity;
import com.fenvovio.keyikeyi.tt.DB.entity.MessageEntity;
import com.fenvovio.keyikeyi.tt.DB.entity.UserEntity;
import com.fenvovio.keyikeyi.tt.imservice.event.SessionEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.UnreadEvent;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMContactManager;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMGroupManager;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMSessionManager;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMUnreadMsgManager;
import com.fenvovio.keyikeyi.tt.protobuf.helper.EntityChangeEngine;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 聊天: 打开单聊 ("1_uid") 或群聊 ("2_群id") 会话, 显示消息、发送文字; 界面在前台时会话保持已读
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String KEY_SESSION_KEY = "session_key";
    private final List<MessageEntity> messages = new ArrayList<MessageEntity>();
    private String sessionKey;
    private ArrayAdapter<MessageEntity> adapter;
    private EditText input;
    private TextView title;
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tt_activity_chat);
        sessionKey = getIntent().getStringExtra(KEY_SESSION_KEY);
        title = (TextView) findViewById(R.id.textview_title_content);
        input = (EditText) findViewById(R.id.tt_chat_input);
        findViewById(R.id.imagebutton_left_back).setOnClickListener(this);
        findViewById(R.id.tt_chat_send).setOnClickListener(this);
        adapter = new ArrayAdapter<MessageEntity>(this, android.R.layout.simple_list_item_2, android.R.id.text1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                MessageEntity msg = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(nameOf(msg.fromId));
                ((TextView) view.findViewById(android.R.id.text2)).setText(msg.content);
                return view;
            }
        };
        ((ListView) findViewById(R.id.tt_chat_list)).setAdapter(adapter);
        EventBus.getDefault().register(this);
        refresh();
        IMSessionManager.instance().reqHistory(sessionKey);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        IMUnreadMsgManager.instance().readUnreadSession(sessionKey);
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imagebutton_left_back) {
            finish();
        } else if (v.getId() == R.id.tt_chat_send) {
            String text = input.getText().toString().trim();
            if (text.length() > 0) {
                IMSessionManager.instance().sendText(sessionKey, text);
                input.setText("");
            }
        }
    }

    public void onEventMainThread(SessionEvent event) {
        if (event == SessionEvent.RECENT_SESSION_LIST_UPDATE || event == SessionEvent.SESSION_MSG_LIST_OK) {
            refresh();
        }
    }

    public void onEventMainThread(UnreadEvent event) {
        if (event.event == UnreadEvent.Event.UNREAD_MSG_RECEIVED && sessionKey.equals(event.sessionKey) && resumed) {
            IMUnreadMsgManager.instance().readUnreadSession(sessionKey);
        }
    }

    private void refresh() {
        int[] typeAndPeer = EntityChangeEngine.splitSessionKey(sessionKey);
        GroupEntity group = typeAndPeer[0] == 2 ? IMGroupManager.instance().findGroup(typeAndPeer[1]) : null;
        title.setText(typeAndPeer[0] == 1 ? nameOf(typeAndPeer[1]) : group == null ? String.valueOf(typeAndPeer[1]) : group.getMainName());
        messages.clear();
        List<MessageEntity> list = IMSessionManager.instance().getMessages(sessionKey);
        if (list != null) {
            messages.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    private String nameOf(int uid) {
        UserEntity user = IMContactManager.instance().findContact(uid);
        return user == null ? String.valueOf(uid) : user.getMainName();
    }
}
