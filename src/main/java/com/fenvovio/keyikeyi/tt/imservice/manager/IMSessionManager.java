/*
 * Holds recent sessions by key and, per session, the message list once history has been fetched. A
 * sync reply replaces the session map and then informs IMUnreadMsgManager. A "msg" packet,
 * including the echo of the user's own send, updates the session preview and time and appends to
 * loaded history; only others' messages reach the unread manager. A message for an unknown session
 * creates an entry and requests the missing contact or group info.
 */
package com.fenvovio.keyikeyi.tt.imservice.manager;

import com.fenvovio.keyikeyi.tt.DB.entity.GroupEntity;
import com.fenvovio.keyikeyi.tt.DB.entity.MessageEntity;
import com.fenvovio.keyikeyi.tt.DB.entity.UserEntity;
import com.fenvovio.keyikeyi.tt.DB.sp.ConfigurationSp;
import com.fenvovio.keyikeyi.tt.imservice.entity.RecentInfo;
import com.fenvovio.keyikeyi.tt.imservice.event.SessionEvent;
import com.fenvovio.keyikeyi.tt.protobuf.helper.EntityChangeEngine;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 最近会话与会话消息: 会话列表 (含未读数) 登录后随同步取到, 之后随收发的消息更新; 会话的历史消息
 * 打开聊天时向服务器请求
 */
public class IMSessionManager {
    private static final IMSessionManager inst = new IMSessionManager();
    private final Map<String, RecentInfo> sessions = new HashMap<String, RecentInfo>();
    private final Map<String, List<MessageEntity>> messages = new HashMap<String, List<MessageEntity>>();
    private boolean sessionListReady;

    public static IMSessionManager instance() {
        return inst;
    }

    void reset() {
        sessions.clear();
        messages.clear();
        sessionListReady = false;
    }

    public boolean isSessionListReady() {
        return sessionListReady;
    }

    /** 填好名称、头像、置顶与屏蔽, 置顶的在前, 其余按最后消息时间从新到旧 */
    public List<RecentInfo> getRecentListInfo() {
        // The list is new but holds the stored RecentInfo objects, so the fields filled below are
        // written into the cached sessions too.
        List<RecentInfo> list = new ArrayList<RecentInfo>(sessions.values());
        for (RecentInfo info : list) {
            if (info.sessionType == 1) {
                UserEntity user = IMContactManager.instance().findContact(info.peerId);
                // An uncached contact shows its peer id as text, for example "1024", until the
                // contact is cached.
                info.name = user == null ? String.valueOf(info.peerId) : user.mainName;
                info.avatar = user == null ? null : user.avatar;
            } else {
                GroupEntity group = IMGroupManager.instance().findGroup(info.peerId);
                info.name = group == null ? String.valueOf(info.peerId) : group.mainName;
                // Group sessions get no avatar here; forbidden is true only for a cached group
                // with shield 1.
                info.forbidden = group != null && group.shield == 1;
            }
            info.top = ConfigurationSp.instance().isTopSession(info.sessionKey);
        }
        Collections.sort(list, new Comparator<RecentInfo>() {
            @Override
            public int compare(RecentInfo a, RecentInfo b) {
                if (a.top != b.top) {
                    return a.top ? -1 : 1;
                }
                // Long.compare avoids overflow from subtracting longs. For example, A (top, time
                // 100), B (300) and C (200) sort as A, B, C.
                return Long.compare(b.updateTime, a.updateTime);
            }
        });
        return list;
    }

    public RecentInfo findSession(String sessionKey) {
        return sessions.get(sessionKey);
    }

    Collection<RecentInfo> allSessions() {
        // A live view of the map, not a copy.
        return sessions.values();
    }

    public void reqRemoveSession(RecentInfo recentInfo) {
        // Removed locally before the request goes out, without waiting for the server's answer.
        sessions.remove(recentInfo.getSessionKey());
        JsonObject req = IMSocketManager.packet("remove");
        req.addProperty("sessionKey", recentInfo.getSessionKey());
        IMSocketManager.instance().send(req);
        EventBus.getDefault().post(SessionEvent.RECENT_SESSION_LIST_UPDATE);
    }

    /** 请求会话的历史消息, 取到后发出 SESSION_MSG_LIST_OK */
    public void reqHistory(String sessionKey) {
        JsonObject req = IMSocketManager.packet("history");
        req.addProperty("sessionKey", sessionKey);
        IMSocketManager.instance().send(req);
    }

    /** 会话的消息, 还没取过时为 null */
    public List<MessageEntity> getMessages(String sessionKey) {
        // The returned list is the cached one that onMessage appends to.
        return messages.get(sessionKey);
    }

    /** 发出文字; 服务器转发后自己也会收到这条消息 */
    public void sendText(String sessionKey, String content) {
        JsonObject req = IMSocketManager.packet("msg");
        req.addProperty("sessionKey", sessionKey);
        req.addProperty("content", content);
        // No local copy is added; the echoed "msg" packet is what updates the session and its
        // history.
        IMSocketManager.instance().send(req);
    }

    void onPacket(String cmd, JsonObject o) {
        if ("sync".equals(cmd)) {
            sessions.clear();
            for (RecentInfo info : IMSocketManager.GSON.fromJson(o.get("sessions"), RecentInfo[].class)) {
                sessions.put(info.sessionKey, info);
            }
            sessionListReady = true;
            EventBus.getDefault().post(SessionEvent.RECENT_SESSION_LIST_SUCCESS);
            IMUnreadMsgManager.instance().onUnreadListLoaded();
        } else if ("history".equals(cmd)) {
            String key = o.get("sessionKey").getAsString();
            MessageEntity[] list = IMSocketManager.GSON.fromJson(o.get("msgs"), MessageEntity[].class);
            // Wrapped in an ArrayList because Arrays.asList is fixed-size and onMessage appends to
            // this list.
            messages.put(key, new ArrayList<MessageEntity>(Arrays.asList(list)));
            EventBus.getDefault().post(SessionEvent.SESSION_MSG_LIST_OK);
        } else if ("msg".equals(cmd)) {
            // The whole packet is parsed as the message, so fromId, content and time sit at top
            // level next to sessionKey.
            onMessage(o.get("sessionKey").getAsString(), IMSocketManager.GSON.fromJson(o, MessageEntity.class));
        }
    }

    private void onMessage(String key, MessageEntity msg) {
        RecentInfo info = sessions.get(key);
        if (info == null) {
            int[] typeAndPeer = EntityChangeEngine.splitSessionKey(key);
            info = new RecentInfo();
            info.setSessionKey(key);
            info.setSessionType(typeAndPeer[0]);
            info.setPeerId(typeAndPeer[1]);
            sessions.put(key, info);
            // Only the missing side is requested; its reply later supplies the name that
            // getRecentListInfo shows.
            if (info.sessionType == 1 && IMContactManager.instance().findContact(info.peerId) == null) {
                IMContactManager.instance().reqGetDetaillUsers(Collections.singletonList(info.peerId));
            } else if (info.sessionType == 2 && IMGroupManager.instance().findGroup(info.peerId) == null) {
                IMGroupManager.instance().reqGroupDetailInfo(info.peerId);
            }
        }
        info.latestMsgData = msg.content;
        info.updateTime = msg.time;
        List<MessageEntity> list = messages.get(key);
        // If history was not fetched yet, the message is not kept here; it is only seen once
        // reqHistory loads the list.
        if (list != null) {
            list.add(msg);
        }
        EventBus.getDefault().post(SessionEvent.RECENT_SESSION_LIST_UPDATE);
        // Own messages, recognised by fromId equal to the login id, don't count as unread.
        if (msg.fromId != IMLoginManager.instance().getLoginId()) {
            IMUnreadMsgManager.instance().onMsgReceived(info);
        }
    }
}
