/*
 * Handles taps on Umeng notifications by reading the msgType extra and opening the matching
 * screen. For types 4 and 5, it brings the main or new-friend screen forward; if the app is not
 * running, it relaunches through Activity_Start after recording a pending action on Activity_Main.
 * Types 6, 7, 8 and 88 go through routeMessage. That method drops the tap when the target screen
 * for the same id is already on top, opens the screen directly while the app runs, and otherwise
 * restarts through the start page with the push fields. topPackageName and topClassName are filled
 * by refreshTopActivity and read by routeMessage and the is...Open checks.
 */
package com.fenvovio.keyikeyi.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.obj.event.NotifyClickCoCoPushEvent;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.Activity_New_Friend;
import com.fenvovio.keyikeyi.ui.Activity_Start;
import com.fenvovio.keyikeyi.ui.activity.AcceptDoneListActivity;
import com.fenvovio.keyikeyi.ui.activity.ChatActivity;
import com.fenvovio.keyikeyi.ui.activity.MissionUserListActivity;
import com.fenvovio.keyikeyi.ui.activity.PublishDoneEvaListActivity;
import com.fenvovio.keyikeyi.ui.activity.QMissionDetailsActivity;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.SystemUtils;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.List;

import de.greenrobot.event.EventBus;

public class PushClickHandler extends UmengNotificationClickHandler {

    /**
     * These hold whatever the last refreshTopActivity call saw; they are not updated anywhere
     * else.
     */
    private String topPackageName;
    private String topClassName;

    /**
     * Returns null when the key is absent from the message extras.
     */
    private String getExtraValue(UMessage msg, String key) {
        return msg.extra.get(key);
    }

    /**
     * Types 6, 7, 8 and 88 all share routeMessage; every other type, including 1, does nothing on
     * click.
     */
    private void dispatchMessage(Context context, UMessage msg) {
        switch (getExtraValue(msg, "msgType")) {
            case "6": {
                routeMessage(context, msg);
                break;
            }
            case "88": {
                routeMessage(context, msg);
                break;
            }
            case "8": {
                routeMessage(context, msg);
                break;
            }
            case "7": {
                routeMessage(context, msg);
                break;
            }
            case "4":{
                boolean isRunning = isAppRunning(context);
                AppLogger.info("information", "应用在running=" + isRunning);
                if (isRunning) { // app存活
                    // The event is posted sticky, so a subscriber that registers after
                    // Activity_Main comes forward still receives it. NEW_TASK is needed because
                    // the context may not be an activity, and SINGLE_TOP reuses Activity_Main if
                    // it is already on top.
                    EventBus.getDefault().postSticky(new NotifyClickCoCoPushEvent());
                    Intent intent = new Intent(context, Activity_Main.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                } else {           // app挂了
                    // Records action 4 on Activity_Main before Activity_Start launches the app
                    // from the beginning.
                    Activity_Main.setPendingAction(4);
                    Intent intent = new Intent(context, Activity_Start.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    AppLogger.info("information", "应用被杀死，通过主流程自动进入新朋友界面");
                }
                break;
            }
            case "5":{
        		boolean isRunning=isAppRunning(context);
        		AppLogger.info("information", "应用在running="+isRunning);
        		if(isRunning){//app存活
                    // A running process can still have no live activity. In that case the tap
                    // takes the same restart path as a dead app, with pending action 5.
                    Activity currentActivity=ActivityStack.getInstance().getCurrentActivity();
                    if (currentActivity!=null){
                        Intent intent=new Intent(context, Activity_New_Friend.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                        AppLogger.info("information", "界面存在");
                    } else {
                        Activity_Main.setPendingAction(5);
                        Intent intent=new Intent(context, Activity_Start.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        AppLogger.info("information", "已没有界面，通过主流程自动进入新朋友界面");
                    }
        			
        		} else {//app挂了
                    Activity_Main.setPendingAction(5);
            		Intent intent=new Intent(context, Activity_Start.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		context.startActivity(intent);
            		AppLogger.info("information", "通过主流程自动进入新朋友界面");
        		}
        		
        		break;
        	}
            default: {

            }
        }
    }

    /**
     * 判断某个包名的应用是否处于运行状态
     */
    private boolean isAppRunning(Context context) {
        // Scans up to 100 running tasks and returns true as soon as any task's top activity
        // belongs to this app's package.
        boolean falg = false;
        ActivityManager activityManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks=activityManager.getRunningTasks(100);
        for(ActivityManager.RunningTaskInfo task:runningTasks) {
            String packageName=task.topActivity.getPackageName();
            if (packageName.equals("com.fenvovio.keyikeyi")){
                AppLogger.info("umengpush", "topActivity="+task.topActivity.getClassName());
                return true;
            }
        }

        return falg;
    }

    /**
     * Example: a qid extra of "42", with QMissionDetailsActivity on top and AppState.searchRadius
     * equal to 42, returns true. refreshTopActivity must run first, since topClassName is read
     * here.
     */
    private boolean isQMissionDetailOpen(UMessage msg) {
        int qid = StringUtils.toInt(getExtraValue(msg, "qid"));
        return topClassName.equals("com.fenvovio.keyikeyi.ui.activity.QMissionDetailsActivity") && qid == AppState.searchRadius;
    }

    private void refreshTopActivity(Context context) {
        topPackageName = SystemUtils.getTopPackageName(context);
        topClassName = SystemUtils.getTopClassName(context);
    }

    /**
     * 跳转到指定界面，其中过程有点复杂
     */
    private void routeMessage(Context context, UMessage msg) {
        // Without userInfo, every routed tap restarts through the start page and carries the push
        // fields along.
        if (AppState.userInfo == null) {
            openStartPage(context, msg);
        } else {
            // This must run before the is...Open checks below, which read topClassName.
            refreshTopActivity(context);

            // && binds tighter than ||, so each msgType is paired only with its own check. A match
            // means the target screen is already showing that item, and the tap is dropped.
            if (getExtraValue(msg, "msgType").equals("8") && isAcceptDoneOpen(msg) ||
                    getExtraValue(msg, "msgType").equals("6") && isQMissionDetailOpen(msg) ||
                    getExtraValue(msg, "msgType").equals("7") && isMissionUserListOpen(msg) ||
                    getExtraValue(msg, "msgType").equals("88") && isChatOpen(msg)) {
                //ignore
            } else {
                // 条件判断，应用程序是否存活
                boolean isRunning = isAppRunning(context);
                if (isRunning) {
                    // app 在运行中，可以自由跳转

                    int qid = StringUtils.toInt(getExtraValue(msg, "qid"));
                    int tid = StringUtils.toInt(getExtraValue(msg, "tid"));

                    // When this app's screen is in front, targets start from the current activity
                    // on ActivityStack. Otherwise the startFromContext, startNewTask or
                    // context-based start variants are used.
                    if (topPackageName.equals("com.fenvovio.keyikeyi")) {
                        // 当前我方的界面使我方的
                        Activity curActivity = ActivityStack.getInstance().getCurrentActivity();
                        switch (getExtraValue(msg, "msgType")) {
                            case "6" : {
                                QMissionDetailsActivity.startFromActivity(curActivity, qid);
                                break;
                            }

                            case "7" : {
                                MissionUserListActivity.startFromActivity(curActivity, tid);
                                break;
                            }

                            case "8" : {
                                // missionType 2 opens the published-mission evaluation list for
                                // tid. Any other value opens the accepted-done list, which takes
                                // no id.
                                if (getExtraValue(msg, "missionType").equals("2")) {
                                    PublishDoneEvaListActivity.start(curActivity, tid);
                                } else {
                                    AcceptDoneListActivity.start(curActivity);
                                }
                                break;
                            }

                            case "88": {
                                // The uid extra is the other chat party's id. If it is missing or
                                // not a number, Integer.valueOf throws, the catch swallows it, and
                                // no chat opens.
                                try {
                                    int sendId = Integer.valueOf(getExtraValue(msg, "uid"));//这就是sendId了
                                    com.orhanobut.logger.a.a("sendId:" + sendId, new Object[]{});
                                    for (String key : msg.extra.keySet()) {
                                        com.orhanobut.logger.a.a("key:" + key + ",val:" + msg.extra.get(key), new Object[]{});
                                    }
                                    ChatActivity.start(curActivity, tid, sendId);//开启聊天界面
                                }catch (Exception e){

                                }
                                break;
                            }
                            default: {
                                
                            }
                        }
                    } else {
                        // 其他包的情况，就需要重新启动界面
                        switch (getExtraValue(msg, "msgType")) {
                            case "6" : {
                                QMissionDetailsActivity.startFromContext(context, qid);
                                break;
                            }
                            case "7" : {
                                MissionUserListActivity.startFromContext(context, tid);
                                break;
                            }
                            case "8" : {
                                if (getExtraValue(msg, "missionType").equals("2")) {

                                    PublishDoneEvaListActivity.startNewTask(context, tid);

                                } else {
                                    AcceptDoneListActivity.start(context);
                                }
                                break;
                            }

                            // This has the same uid handling as the in-app branch, but
                            // ChatActivity starts from the given context.
                            case "88":{
                                try {
                                    int sendId = Integer.valueOf(getExtraValue(msg, "uid"));//这就是sendId了
                                    com.orhanobut.logger.a.a("sendId:" + sendId, new Object[]{});
                                    for (String key : msg.extra.keySet()) {
                                        com.orhanobut.logger.a.a("key:" + key + ",val:" + msg.extra.get(key), new Object[]{});
                                    }
                                    ChatActivity.start(context, tid, sendId);//开启聊天界面
                                }catch (Exception e){

                                }
                                break;
                            }

                            default: {
                            }
                        }
                    }

                } else {
                    // app 没有在运行，需要先启动 App，通过数据来设置正确的对象

                    openStartPage(context, msg);
                }
            }
        }
    }

    /**
     * For missionType "2", the publish list must be on top with a tid equal to lastUpdateTime. For
     * any other type, the accept-done list being on top is enough.
     */
    private boolean isAcceptDoneOpen(UMessage msg) {
        if (getExtraValue(msg, "missionType").equals("2")) {
            int tid = StringUtils.toInt(getExtraValue(msg, "tid"));
            return topClassName.equals("com.fenvovio.keyikeyi.ui.activity.PublishDoneEvaListActivity") && tid == AppState.lastUpdateTime;
        } else {
            return topClassName.equals("com.fenvovio.keyikeyi.ui.activity.AcceptDoneListActivity");
        }
    }

    /**
     * Passes missionType, msgType, tid and qid as ints to Activity_Start. This is used both when
     * no user is logged in and when the app is not running.
     */
    private void openStartPage(Context context, UMessage msg) {
        int qid = StringUtils.toInt(getExtraValue(msg, "qid"));
        int tid = StringUtils.toInt(getExtraValue(msg, "tid"));

        Activity_Start.startFromPush(context,
                StringUtils.toInt(getExtraValue(msg, "missionType")),
                StringUtils.toInt(getExtraValue(msg, "msgType")),
                tid,
                qid);
    }

    /**
     * As in isChatOpen, tid is compared with AppState.lastUpdateTime, and topClassName must
     * already be refreshed.
     */
    private boolean isMissionUserListOpen(UMessage msg) {
        int tid = StringUtils.toInt(getExtraValue(msg, "tid"));
        return topClassName.equals("com.fenvovio.keyikeyi.ui.activity.MissionUserListActivity") && tid == AppState.lastUpdateTime;
    }

    private boolean isChatOpen(UMessage msg) {
        int tid = StringUtils.toInt(getExtraValue(msg, "tid"));
        return topClassName.equals("com.fenvovio.keyikeyi.ui.activity.ChatActivity") && tid == AppState.lastUpdateTime;
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage uMessage) {
        // super runs the SDK's default click handling first; the app's own routing follows.
        super.dealWithCustomAction(context, uMessage);
        dispatchMessage(context, uMessage);
    }

    /**
     * This and openUrl only run the SDK default, with no app routing.
     */
    @Override
    public void launchApp(Context context, UMessage uMessage) {
        super.launchApp(context, uMessage);
    }

    @Override
    public void openActivity(Context context, UMessage uMessage) {
        super.openActivity(context, uMessage);
        dispatchMessage(context, uMessage);
    }

    @Override
    public void openUrl(Context context, UMessage uMessage) {
        super.openUrl(context, uMessage);
    }
}
