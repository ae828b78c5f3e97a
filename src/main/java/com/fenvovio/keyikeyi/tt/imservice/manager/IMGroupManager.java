/*
 * Caches groups by id and tracks pending shield requests. A sync reply replaces the whole cache
 * and marks it ready, while "group" replies and "groupChanged" pushes update single entries. Each
 * reqShieldGroup arms a main-thread timer. The server's "shield" reply cancels that timer and
 * reports OK or FAIL; if the timer fires first, it reports TIMEOUT and any later reply is ignored.
 */
package com.fenvovio.keyikeyi.tt.imservice.manager;

import android.os.Handler;
import android.os.Looper;

import com.fenvovio.keyikeyi.tt.DB.entity.GroupEntity;
import com.fenvovio.keyikeyi.tt.imservice.event.GroupEvent;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * IM 群: 登录后随同步取到本人所在的群 (成员、是否屏蔽), 其余按需请求; 屏蔽群的请求 10 秒无回应算超时
 */
public class IMGroupManager {
    private static final int SHIELD_TIMEOUT_MS = 10000;
    private static final IMGroupManager inst = new IMGroupManager();
    private final Map<Integer, GroupEntity> groups = new HashMap<Integer, GroupEntity>();
    /**
     * Pending shield timers by group id, at most one per group.
     */
    private final Map<Integer, Runnable> shieldTimeouts = new HashMap<Integer, Runnable>();
    /**
     * Uses the main looper, the same thread IMSocketManager dispatches packets on, so timers and
     * replies touch these maps from one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean groupReady;

    public static IMGroupManager instance() {
        return inst;
    }

    void reset() {
        groups.clear();
        groupReady = false;
    }

    /** 本地没有时为 null */
    public GroupEntity findGroup(int groupId) {
        return groups.get(groupId);
    }

    /** 向服务器请求群信息, 取到后发出 GROUP_INFO_UPDATED */
    public void reqGroupDetailInfo(int groupId) {
        JsonObject req = IMSocketManager.packet("group");
        req.addProperty("id", groupId);
        IMSocketManager.instance().send(req);
    }

    public boolean isGroupReady() {
        return groupReady;
    }

    /** shieldStatus 1 屏蔽, 0 取消屏蔽; 结果为 SHIELD_GROUP_OK、FAIL 或 TIMEOUT */
    public void reqShieldGroup(final int groupId, int shieldStatus) {
        JsonObject req = IMSocketManager.packet("shield");
        req.addProperty("id", groupId);
        req.addProperty("status", shieldStatus);
        IMSocketManager.instance().send(req);
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                shieldTimeouts.remove(groupId);
                EventBus.getDefault().post(new GroupEvent(GroupEvent.Event.SHIELD_GROUP_TIMEOUT, groups.get(groupId)));
            }
        };
        // A second request for the same group replaces the pending timer; cancelling the old one
        // means two quick calls for group 7 produce only the second call's TIMEOUT.
        Runnable old = shieldTimeouts.put(groupId, timeout);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        handler.postDelayed(timeout, SHIELD_TIMEOUT_MS);
    }

    void onPacket(String cmd, JsonObject o) {
        if ("sync".equals(cmd)) {
            // Full replacement: groups missing from this sync are dropped.
            groups.clear();
            for (GroupEntity group : IMSocketManager.GSON.fromJson(o.get("groups"), GroupEntity[].class)) {
                groups.put(group.peerId, group);
            }
            groupReady = true;
            EventBus.getDefault().post(new GroupEvent(GroupEvent.Event.GROUP_INFO_OK, null));
        } else if ("group".equals(cmd) || "groupChanged".equals(cmd)) {
            GroupEntity group = IMSocketManager.GSON.fromJson(o.get("group"), GroupEntity.class);
            groups.put(group.peerId, group);
            EventBus.getDefault().post(new GroupEvent("group".equals(cmd) ? GroupEvent.Event.GROUP_INFO_UPDATED
                    : GroupEvent.Event.CHANGE_GROUP_MEMBER_SUCCESS, group));
        } else if ("shield".equals(cmd)) {
            int groupId = o.get("id").getAsInt();
            Runnable timeout = shieldTimeouts.remove(groupId);
            if (timeout == null) {
                // No pending timer means the request already timed out or was never sent, so a
                // late reply posts nothing.
                return;
            }
            handler.removeCallbacks(timeout);
            GroupEntity group = groups.get(groupId);
            // The request also fails when the group isn't cached, since there is nowhere to record
            // the status. On success, shield takes the server's status; for example, 1 makes
            // getRecentListInfo mark that session forbidden.
            boolean ok = o.get("code").getAsInt() == 0 && group != null;
            if (ok) {
                group.shield = o.get("status").getAsInt();
            }
            EventBus.getDefault().post(new GroupEvent(ok ? GroupEvent.Event.SHIELD_GROUP_OK : GroupEvent.Event.SHIELD_GROUP_FAIL, group));
        }
    }
}
