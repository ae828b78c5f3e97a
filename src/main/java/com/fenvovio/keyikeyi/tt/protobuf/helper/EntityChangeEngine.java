package com.fenvovio.keyikeyi.tt.protobuf.helper;

/**
 * 会话 key 与会话类型、对方 id 之间的转换. 类型 1 为单聊 (对方 uid), 2 为群聊 (群 id)
 */
public class EntityChangeEngine {
    public static String getSessionKey(int peerId, int sessionType) {
        return sessionType + "_" + peerId;
    }

    /** "类型_对方id" 拆成 {类型, 对方id} */
    public static int[] splitSessionKey(String sessionKey) {
        String[] parts = sessionKey.split("_", 2);
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }
}
