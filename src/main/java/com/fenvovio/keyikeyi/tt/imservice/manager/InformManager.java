package com.fenvovio.keyikeyi.tt.imservice.manager;

import android.content.Context;

import com.fenvovio.keyikeyi.obj.event.KKUnreadCountEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.UnreadEvent;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

/**
 * 系统通知 (如好友申请) 的未读数: 消息服务器推来一条加一, 看过通知后 onStartIMManager 重新计数.
 * 通知或消息的未读数有变时发出 KKUnreadCountEvent(Total), 由界面重算总数.
 */
public class InformManager {
    private static final InformManager inst = new InformManager();
    private int unreadInformCount;

    public static InformManager getInstance() {
        return inst;
    }

    public void onStartIMManager(Context context) {
        unreadInformCount = 0;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        postTotal();
    }

    public int getUnreadInformCount() {
        return unreadInformCount;
    }

    void onPacket(String cmd, JsonObject o) {
        if ("inform".equals(cmd)) {
            unreadInformCount++;
            postTotal();
        }
    }

    public void onEventMainThread(UnreadEvent event) {
        postTotal();
    }

    private void postTotal() {
        EventBus.getDefault().post(new KKUnreadCountEvent(KKUnreadCountEvent.KKUnreadEvent.Total));
    }
}
