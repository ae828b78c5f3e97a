package com.fenvovio.keyikeyi.tt.imservice.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.tt.DB.sp.ConfigurationSp;
import com.fenvovio.keyikeyi.tt.DB.sp.LoginSp;
import com.fenvovio.keyikeyi.tt.DB.sp.SystemConfigSp;
import com.fenvovio.keyikeyi.tt.imservice.entity.RecentInfo;
import com.fenvovio.keyikeyi.tt.imservice.event.UnreadEvent;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMContactManager;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMGroupManager;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMLoginManager;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMReconnectManager;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMSessionManager;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMSocketManager;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMUnreadMsgManager;
import com.fenvovio.keyikeyi.tt.imservice.manager.InformManager;
import com.fenvovio.keyikeyi.tt.ui.activity.ChatActivity;
import com.fenvovio.keyikeyi.tt.utils.Logger;

import de.greenrobot.event.EventBus;

/**
 * IM 后台服务: 由 AppContext 启动, 界面经 IMServiceConnector 绑定后取各 manager; 收到消息时
 * (未开免打扰、群未屏蔽、会话仍未读) 弹出通知
 */
public class IMService extends Service {
    private static final String CHANNEL_ID = "tt_message";
    private final Logger logger = Logger.getLogger(IMService.class);
    private final IMServiceBinder binder = new IMServiceBinder();
    private final Handler handler = new Handler();

    public class IMServiceBinder extends Binder {
        public IMService getService() {
            return IMService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger.i("IMService onCreate");
        SystemConfigSp.instance().init(this);
        ConfigurationSp.instance().init(this);
        IMLoginManager.instance().onStartIMManager(this);
        IMReconnectManager.instance().onStartIMManager();
        InformManager.getInstance().onStartIMManager(this);
        EventBus.getDefault().register(this);
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.tt_new_message_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        logger.i("IMService onDestroy");
        EventBus.getDefault().unregister(this);
        IMSocketManager.instance().close();
        super.onDestroy();
    }

    public void onEventMainThread(final UnreadEvent event) {
        if (event.event == UnreadEvent.Event.UNREAD_MSG_RECEIVED) {
            // 等其他订阅者处理完: 正开着的聊天界面会先把会话标为已读
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyMessage(event.sessionKey);
                }
            });
        }
    }

    private void notifyMessage(String sessionKey) {
        RecentInfo info = IMSessionManager.instance().findSession(sessionKey);
        if (info == null || info.unReadCnt == 0 || IMUnreadMsgManager.instance().isShielded(info)
                || ConfigurationSp.instance().getCfg("Global", ConfigurationSp.CfgDimension.NOTIFICATION)) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, ChatActivity.class).putExtra(ChatActivity.KEY_SESSION_KEY, sessionKey)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(this, sessionKey.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        manager.notify(sessionKey.hashCode(), new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.tt_new_message, info.unReadCnt))
                .setContentText(info.latestMsgData)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build());
    }

    public IMLoginManager getLoginManager() {
        return IMLoginManager.instance();
    }

    public LoginSp getLoginSp() {
        return LoginSp.instance();
    }

    public IMContactManager getContactManager() {
        return IMContactManager.instance();
    }

    public IMSessionManager getSessionManager() {
        return IMSessionManager.instance();
    }

    public IMGroupManager getGroupManager() {
        return IMGroupManager.instance();
    }

    public IMUnreadMsgManager getUnReadMsgManager() {
        return IMUnreadMsgManager.instance();
    }

    public ConfigurationSp getConfigSp() {
        return ConfigurationSp.instance();
    }

    public IMReconnectManager getReconnectManager() {
        return IMReconnectManager.instance();
    }
}
