/*
 * Ties a role's id, nickname and face to a StatisticsPersonalMonthItem_statistics holding a last
 * and a now value. All fields have package access and start as null or zero. getStatistics returns
 * the stored object itself, so check it for null before calling its getArrayList.
 */
package com.fenvovio.keyikeyi.obj;

public class StatisticsPersonalMonthItem {
    StatisticsPersonalMonthItem_statistics statistics;
    String role_nickname;
    int role_id;
    String role_face;

    public String getRole_face() {
        return role_face;
    }

    public int getRole_id() {
        return role_id;
    }

    public String getRole_nickname() {
        return role_nickname;
    }

    public StatisticsPersonalMonthItem_statistics getStatistics() {
        return statistics;
    }

    public void setRole_face(String role_face) {
        this.role_face = role_face;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public void setRole_nickname(String role_nickname) {
        this.role_nickname = role_nickname;
    }

    public void setStatistics(StatisticsPersonalMonthItem_statistics statistics) {
        this.statistics = statistics;
    }
}
