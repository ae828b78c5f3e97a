/*
 * Holds an IM group's id, name, member ids and shield flag in public fields; the getters return
 * these same objects, so callers share the member list.
 */
package com.fenvovio.keyikeyi.tt.DB.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * IM 群: peerId 即群 id; shield 为 1 时本人屏蔽了该群的消息
 */
public class GroupEntity {
    public int peerId;
    public String mainName;
    /**
     * Starts empty rather than null.
     */
    public List<Integer> memberIds = new ArrayList<Integer>();
    public int shield;

    public int getPeerId() {
        return peerId;
    }

    public String getMainName() {
        return mainName;
    }

    public List<Integer> getlistGroupMemberIds() {
        return memberIds;
    }

    @Override
    public String toString() {
        return "GroupEntity{peerId=" + peerId + ", mainName=" + mainName + ", memberIds=" + memberIds + ", shield=" + shield + "}";
    }
}
