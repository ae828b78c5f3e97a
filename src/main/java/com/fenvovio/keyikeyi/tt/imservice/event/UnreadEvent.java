/*
 * Immutable unread notification: the kind of change plus the affected session key.
 */
package com.fenvovio.keyikeyi.tt.imservice.event;

/**
 * 未读消息的变化; sessionKey 为相关会话 (UNREAD_MSG_LIST_OK 时为 null)
 */
public class UnreadEvent {
    public enum Event {
        UNREAD_MSG_LIST_OK,
        UNREAD_MSG_RECEIVED,
        SESSION_READED_UNREAD_MSG
    }

    public final Event event;
    public final String sessionKey;

    public UnreadEvent(Event event, String sessionKey) {
        this.event = event;
        this.sessionKey = sessionKey;
    }
}
