/*
 * Plain contact record that IMContactManager fills from server JSON and stores by peerId; the
 * getters return the fields unchanged.
 */
package com.fenvovio.keyikeyi.tt.DB.entity;

/**
 * IM 联系人: peerId 即用户的 uid
 */
public class UserEntity {
    public int peerId;
    public String mainName;
    public String avatar;

    public int getPeerId() {
        return peerId;
    }

    public String getMainName() {
        return mainName;
    }

    public String getAvatar() {
        return avatar;
    }
}
