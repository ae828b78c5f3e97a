/*
 * Stores a single flag saying whether friend relationships changed, in the app's default
 * preferences through PreferenceUtils; a flag never set reads as false.
 */
package com.fenvovio.keyikeyi.utils;

import android.content.Context;

/**
 * 好友关系是否变过(加好友, 同意, 删除), 让新朋友列表在回到前台时重新加载
 */
public class FriendRelationUtils {
    private static final String KEY = "friend_relationship_changed";

    public static void setFriendRelationshipChanged(Context context, boolean changed) {
        // The write is committed before this returns, so a later check sees the new value.
        PreferenceUtils.getInstance(context).putBoolean(KEY, changed);
    }

    public static boolean isFriendRelationshipChanged(Context context) {
        return PreferenceUtils.getInstance(context).getBoolean(KEY);
    }
}
