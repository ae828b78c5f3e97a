/*
 * Caches contacts by uid, filled from any incoming packet that carries a "users" array. A sync
 * reply marks the cache ready and posts USER_INFO_OK; any other such packet posts
 * USER_INFO_UPDATE. IMLoginManager calls reset on start, on login success and on logout.
 */
package com.fenvovio.keyikeyi.tt.imservice.manager;

import com.fenvovio.keyikeyi.tt.DB.entity.UserEntity;
import com.fenvovio.keyikeyi.tt.imservice.event.UserInfoEvent;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * IM 联系人 (uid -> 昵称、头像): 登录后随同步取到会话对方和群成员, 其余按需向服务器请求
 */
public class IMContactManager {
    private static final IMContactManager inst = new IMContactManager();
    private final Map<Integer, UserEntity> contacts = new HashMap<Integer, UserEntity>();
    private boolean userDataReady;

    public static IMContactManager instance() {
        return inst;
    }

    void reset() {
        // Readiness is cleared too, so isUserDataReady stays false until the next sync reply.
        contacts.clear();
        userDataReady = false;
    }

    /** 本地没有时为 null */
    public UserEntity findContact(int uid) {
        return contacts.get(uid);
    }

    /** 向服务器请求这些用户的信息, 取到后发出 USER_INFO_UPDATE */
    public void reqGetDetaillUsers(List<Integer> uids) {
        // Fire-and-forget: the answer comes back as a packet with "users" and is merged in
        // onPacket.
        JsonObject req = IMSocketManager.packet("users");
        req.add("uids", IMSocketManager.GSON.toJsonTree(uids));
        IMSocketManager.instance().send(req);
    }

    /** 好友列表已从本地和网络取好: 联系人数据就绪 */
    public void onLocalNetOk() {
        userDataReady = true;
        EventBus.getDefault().post(UserInfoEvent.USER_INFO_OK);
    }

    public boolean isUserDataReady() {
        return userDataReady;
    }

    void onPacket(String cmd, JsonObject o) {
        if (!o.has("users")) {
            return;
        }
        for (UserEntity user : IMSocketManager.GSON.fromJson(o.get("users"), UserEntity[].class)) {
            // A later entry for the same uid overwrites the earlier one; contacts not in this
            // packet are kept.
            contacts.put(user.peerId, user);
        }
        if ("sync".equals(cmd)) {
            onLocalNetOk();
        } else {
            EventBus.getDefault().post(UserInfoEvent.USER_INFO_UPDATE);
        }
    }
}
