/*
 * Builds the intents that open a chat or a user's profile, and maps login and socket failure
 * events to the string resource shown to the user.
 */
package com.fenvovio.keyikeyi.tt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.tt.imservice.event.LoginEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.SocketEvent;
import com.fenvovio.keyikeyi.tt.ui.activity.ChatActivity;

/**
 * IM 界面跳转与错误提示
 */
public class IMUIHelper {
    /** 打开会话, sessionKey 为 "1_uid" (单聊) 或 "2_群id" (群聊) */
    public static void openChatActivity(Context ctx, String sessionKey) {
        Intent intent = new Intent(ctx, ChatActivity.class);
        intent.putExtra(ChatActivity.KEY_SESSION_KEY, sessionKey);
        // FLAG_ACTIVITY_NEW_TASK is added only for a context that is not an activity, such as a
        // service or the application, because Android needs a new task to start an activity from
        // outside one.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /** 打开用户资料页 (好友详情) */
    public static void openUserProfileActivity(Context ctx, int userId) {
        Intent intent = new Intent();
        // The target is named by a string, so a renamed or moved class is not caught at compile
        // time; the user id goes in the int extra "uid".
        intent.setClassName(ctx, "com.fenvovio.keyikeyi.ui.Activity_Friend_Detail_Info");
        intent.putExtra("uid", userId);
        ctx.startActivity(intent);
    }

    public static int getLoginErrorTip(LoginEvent event) {
        // Only LOGIN_AUTH_FAILED has its own text; every other login event falls to the generic
        // inner-failure text.
        switch (event) {
            case LOGIN_AUTH_FAILED:
                return R.string.tt_login_auth_failed;
            default:
                return R.string.tt_login_inner_failed;
        }
    }

    public static int getSocketErrorTip(SocketEvent event) {
        // Two socket failures have their own texts; any other event shows the disconnected text.
        switch (event) {
            case REQ_MSG_SERVER_ADDRS_FAILED:
                return R.string.tt_req_msg_server_addrs_failed;
            case CONNECT_MSG_SERVER_FAILED:
                return R.string.tt_connect_msg_server_failed;
            default:
                return R.string.tt_msg_server_disconnected;
        }
    }
}
