/*
 * One recent-session entry. Key, type, peer, preview, time and unread count come from the sync
 * JSON or from IMSessionManager.onMessage. Name, avatar, top and forbidden are recomputed on every
 * getRecentListInfo call.
 */
package com.fenvovio.keyikeyi.tt.imservice.entity;

/**
 * 最近会话列表的一项. 会话 key 为 "类型_对方id" (类型 1 单聊, 2 群聊); 名称、头像、置顶、屏蔽
 * 由 IMSessionManager.getRecentListInfo 按联系人、群和设置填好
 */
public class RecentInfo {
    public String sessionKey;
    public int sessionType;
    public int peerId;
    public String latestMsgData = "";
    /**
     * Time of the latest message as given by the server; getRecentListInfo sorts non-top entries
     * by it, newest first.
     */
    public long updateTime;
    public int unReadCnt;
    /**
     * These four fields are refreshed only inside getRecentListInfo, so read them from its result
     * rather than from findSession.
     */
    public String name;
    public String avatar;
    public boolean top;
    public boolean forbidden;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public int getPeerId() {
        return peerId;
    }

    public void setPeerId(int peerId) {
        this.peerId = peerId;
    }

    public String getName() {
        return name;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    @Override
    public String toString() {
        return "RecentInfo{" + sessionKey + ", name=" + name + ", unread=" + unReadCnt + ", latest=" + latestMsgData + "}";
    }
}
