/*
 * Handles Umeng push messages when they arrive, before any tap, by reading msgType and notifying
 * the app through EventBus. Type 1 checks whether another login has replaced this one, and types 4
 * and 5 post sticky NotifyPushEvents. Types 6, 7, 8 and 88 act only for a logged-in user: they
 * post refresh events when the matching screen for the same id is on top, and types 6, 7 and 8
 * also post MissionRead(false). Each of those handlers calls refreshTopClass first, because the
 * screen checks read topClassName. Custom and notification messages both go through
 * dispatchMessage.
 */
package com.fenvovio.keyikeyi.push;

import android.app.Notification;
import android.content.Context;

import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.obj.event.MissionRead;
import com.fenvovio.keyikeyi.obj.event.NotifyChatPushEvent;
import com.fenvovio.keyikeyi.obj.event.NotifyMissionPushEvent;
import com.fenvovio.keyikeyi.obj.event.NotifyPushEvent;
import com.fenvovio.keyikeyi.ui.login.LoginHelper;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.DateUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.SystemUtils;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import de.greenrobot.event.EventBus;

public class PushMessageHandler extends UmengMessageHandler {
    private String topClassName;

    private String getExtraValue(UMessage msg, String key) {
        return msg.extra.get(key);
    }

    /**
     * Maps a msgType to a label used in logs; types 6, 8, 88 and unknown ones get the default
     * label. Example: "5" gives 好友请求通知.
     */
    public static String describeMsgType(String msgType) {
        String tipMsg = "未知类型的通知";

        switch (msgType) {
            case "1": {
                tipMsg = "登录通知";
                break;
            }
            case "4": {
                tipMsg = "可可圈评论通知";
                break;
            }

            case "5": {
                tipMsg = "好友请求通知";
                break;
            }

            case "7": {
                tipMsg = "接受任务的通知";
                break;
            }

            default: {

            }
        }

        return tipMsg;
    }

    private void refreshTopClass(Context context) {
        topClassName = SystemUtils.getTopClassName(context);
    }

    private void dispatchNotification(Context context, UMessage msg) {
        dispatchMessage(context, msg);
    }

    private void postStickyEvent(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Parses the text before the first underscore with DateUtils.toSeconds and returns -1 if that
     * throws. Example: for "A_B" only "A" is parsed; a command with no underscore is parsed whole.
     */
    private long parseIdPrefix(String command) {
        long timestamp = -1;
        String[] arr = command.split("_");

        if(arr != null){
            if (arr.length > 0) {
                String idPrefix = arr[0];
                try{
                    timestamp = DateUtils.toSeconds(idPrefix);
                }catch (Exception e){

                }

            }
        }
        return timestamp;
    }

    private void dispatchMessage(Context context, UMessage msg) {

        // Logging runs for every message, whatever its type, before the switch.
        AppLogger.info("umengpush", "uMessage,json= " + PushMessageLogger.formatRawMessage(msg));

        switch (getExtraValue(msg, "msgType")) {
            case "1": {
                //chech userAlias here!!
                checkLoginConflict(msg);
                break;
            }
            case "4": {
                // Sticky, so a screen that subscribes later still receives the latest event of
                // this type.
                postStickyEvent(new NotifyPushEvent(NotifyPushEvent.PushEvent.CoCoComment, msg));
                break;
            }
            case "5": {
                postStickyEvent(new NotifyPushEvent(NotifyPushEvent.PushEvent.FriendRequest, msg));
                break;
            }

            case "6":
                handleQMissionMessage(context, msg);
                break;

            case "7":
                handleMissionUserList(context, msg);
                break;

            case "8":
                handleMissionDone(context, msg);
                break;

            case "88":{
                handleChatPushIfLoggedIn(context, msg);
                break;
            }

            default: {

            }
        }
    }

    private void handleChatPush(UMessage msg) {
        int tid = StringUtils.toInt(getExtraValue(msg, "tid"));
        if (topClassName.equals("com.fenvovio.keyikeyi.ui.activity.ChatActivity") && tid == AppState.lastUpdateTime) {
            EventBus.getDefault().post(new NotifyChatPushEvent());
        }
    }

    private void handleChatPushIfLoggedIn(Context context, UMessage msg){
        if (AppState.userInfo != null) {
            refreshTopClass(context);
            handleChatPush(msg);
        }
    }

    private void checkLoginConflict(UMessage msg) {
        // 当前登录的数据
        AppLogger.info("umengpush", "当前登录的userAlias=" + AppState.searchKeyword + ",login_command=" + AppState.currentCity);
        // PUSH过来的数据
        String userAlias = getExtraValue(msg, "useralias");
        String login_command = getExtraValue(msg, "command");
        AppLogger.info("umengpush", "UMeng发送过来的userAlias=" + userAlias + ",login_command=" + login_command);

        // ignore if exit
        if (AppState.searchKeyword == null || AppState.currentCity == null) return;
        // A push older than the local login is ignored. Example: if the local prefix parses to 100
        // and the push prefix to 90, then 90 < 100 and the method returns. If both fail to parse,
        // they are both -1 and the check goes on.
        long pushTimestamp = parseIdPrefix(login_command);
        long curTimestamp = parseIdPrefix(AppState.currentCity);
        if (pushTimestamp < curTimestamp) {
            AppLogger.info("umengpush", "过期的登录通知？？？");
            return;
        }

        // The same alias with a different login command means another login now holds this alias,
        // so the kicked-out dialog is shown.
        if (userAlias.equals(AppState.searchKeyword) && !login_command.equals(AppState.currentCity)){
            AppLogger.info("umengpush", "我被别人挤下线了");
            LoginHelper.showKickedOutDialog();
        }
    }

    private void handleMissionDone(Context context, UMessage msg) {
        if (AppState.userInfo != null) {
            refreshTopClass(context);
            int tid = StringUtils.toInt(getExtraValue(msg, "tid"));
            int missionType = StringUtils.toInt(getExtraValue(msg, "missionType"));
            // Type 2 needs the publish list on top with the same tid; any other type only needs
            // the accept-done list on top. MissionRead(false) is posted in both cases.
            if (missionType == 2) {

                if (topClassName.equals("com.fenvovio.keyikeyi.ui.activity.PublishDoneEvaListActivity") && tid == AppState.lastUpdateTime) {
                    EventBus.getDefault().post(new NotifyMissionPushEvent());
                }
            } else {
                if (topClassName.equals("com.fenvovio.keyikeyi.ui.activity.AcceptDoneListActivity")) {
                    EventBus.getDefault().post(new NotifyMissionPushEvent());
                }
            }
            EventBus.getDefault().post(new MissionRead(false));
        }
    }

    private void handleMissionUserList(Context context, UMessage msg) {
        if (AppState.userInfo != null) {
            //  当前的一些数据
            refreshTopClass(context);
            int tid = StringUtils.toInt(getExtraValue(msg, "tid"));

            if (topClassName.equals("com.fenvovio.keyikeyi.ui.activity.MissionUserListActivity") && tid == AppState.lastUpdateTime) {
                EventBus.getDefault().post(new NotifyMissionPushEvent());
            }
            // This is posted even when the list is not showing.
            EventBus.getDefault().post(new MissionRead(false));
        }
    }

    private void handleQMissionMessage(Context context, UMessage msg) {
        if (AppState.userInfo != null) {
            refreshTopClass(context);
            checkQMissionPush(msg);
            EventBus.getDefault().post(new MissionRead(false));
        }
    }


    /**
     * 检测是否是QMission的通知，其中判断 qid 数据
     */
    private void checkQMissionPush(UMessage msg) {
        int qid = StringUtils.toInt(getExtraValue(msg, "qid"));
        // qid is compared with AppState.searchRadius, while the other handlers compare tid with
        // AppState.lastUpdateTime.
        if (topClassName.equals("com.fenvovio.keyikeyi.ui.activity.QMissionDetailsActivity") && qid == AppState.searchRadius) {
            EventBus.getDefault().post(new NotifyMissionPushEvent());
        }
    }

    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
        // super keeps the SDK's default handling; the app's dispatch runs after it, as in
        // dealWithNotificationMessage.
        super.dealWithCustomMessage(context, msg);
        dispatchMessage(context, msg);
    }

    @Override
    public void dealWithNotificationMessage(Context context, UMessage uMessage) {
        super.dealWithNotificationMessage(context, uMessage);
        dispatchNotification(context, uMessage);
    }

    @Override
    public Notification getNotification(Context context, UMessage uMessage) {
        return super.getNotification(context, uMessage);
    }
}
