/*
 * Carries a group change from IMGroupManager over EventBus: the kind of change plus the group it
 * concerns, which can be null when that group isn't cached.
 */
package com.fenvovio.keyikeyi.tt.imservice.event;

import com.fenvovio.keyikeyi.tt.DB.entity.GroupEntity;

/**
 * 群的变化; groupEntity 为相关的群 (GROUP_INFO_OK 时为 null)
 */
public class GroupEvent {
    public enum Event {
        /** 登录后群列表已取到 */
        GROUP_INFO_OK,
        /** reqGroupDetailInfo 取到了群信息 */
        GROUP_INFO_UPDATED,
        /** 服务器通知群成员有变 */
        CHANGE_GROUP_MEMBER_SUCCESS,
        /**
         * Results of reqShieldGroup: OK and FAIL come from the server's reply, and TIMEOUT comes
         * after ten seconds without one.
         */
        SHIELD_GROUP_OK,
        SHIELD_GROUP_FAIL,
        SHIELD_GROUP_TIMEOUT
    }

    private final Event event;
    private final GroupEntity groupEntity;

    public GroupEvent(Event event, GroupEntity groupEntity) {
        this.event = event;
        this.groupEntity = groupEntity;
    }

    public Event getEvent() {
        return event;
    }

    public GroupEntity getGroupEntity() {
        return groupEntity;
    }
}
