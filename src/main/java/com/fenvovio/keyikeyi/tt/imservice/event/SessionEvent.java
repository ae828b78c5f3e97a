/*
 * Payload-free notifications posted over EventBus; listeners re-read IMSessionManager for the
 * data.
 */
package com.fenvovio.keyikeyi.tt.imservice.event;

/**
 * 会话列表与会话消息的变化
 */
public enum SessionEvent {
    /** 登录后会话列表已取到 */
    RECENT_SESSION_LIST_SUCCESS,
    /** 收发消息或删除会话后列表有变化 */
    RECENT_SESSION_LIST_UPDATE,
    SET_SESSION_TOP,
    /** 某会话的历史消息已取到 */
    SESSION_MSG_LIST_OK
}
