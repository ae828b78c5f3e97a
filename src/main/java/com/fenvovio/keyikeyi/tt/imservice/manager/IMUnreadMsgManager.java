package com.fenvovio.keyikeyi.tt.imservice.manager;

import com.fenvovio.keyikeyi.tt.DB.entity.GroupEntity;
import com.fenvovio.keyikeyi.tt.imservice.entity.RecentInfo;
import com.fenvovio.keyikeyi.tt.imservice.event.UnreadEvent;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

/**
 * 未读消息数: 每个会话的未读数由服务器保存, 随同步取到; 收到别人的消息加一, 读过后清零并告诉服务器.
 * 屏蔽的群不计入总数.
 */
public class IMUnreadMsgManager {
    private static final IMUnreadMsgManager inst = new IMUnreadMsgManager();

    public static IMUnreadMsgManager instance() {
        return inst;
    }

    public int getTotalUnreadCount() {
        int total = 0;
        for (RecentInfo info : IMSessionManager.instance().allSessions()) {
            if (!isShielded(info)) {
                total += info.unReadCnt;
            }
        }
        return total;
    }

    public int getUnreadCount(String sessionKey) {
        RecentInfo info = IMSessionManager.instance().findSession(sessionKey);
        return info == null ? 0 : info.unReadCnt;
    }

    public boolean isShielded(RecentInfo info) {
        GroupEntity group = info.sessionType == 2 ? IMGroupManager.instance().findGroup(info.peerId) : null;
        return group != null && group.shield == 1;
    }

    /** 会话已读: 未读数清零并告诉服务器, 发出 SESSION_READED_UNREAD_MSG */
    public void readUnreadSession(String sessionKey) {
        RecentInfo info = IMSessionManager.instance().findSession(sessionKey);
        if (info == null || info.unReadCnt == 0) {
            return;
        }
        info.unReadCnt = 0;
        JsonObject req = IMSocketManager.packet("read");
        req.addProperty("sessionKey", sessionKey);
        IMSocketManager.instance().send(req);
        EventBus.getDefault().post(new UnreadEvent(UnreadEvent.Event.SESSION_READED_UNREAD_MSG, sessionKey));
    }

    void onUnreadListLoaded() {
        EventBus.getDefault().post(new UnreadEvent(UnreadEvent.Event.UNREAD_MSG_LIST_OK, null));
    }

    void onMsgReceived(RecentInfo info) {
        info.unReadCnt++;
        EventBus.getDefault().post(new UnreadEvent(UnreadEvent.Event.UNREAD_MSG_RECEIVED, info.sessionKey));
    }
}
