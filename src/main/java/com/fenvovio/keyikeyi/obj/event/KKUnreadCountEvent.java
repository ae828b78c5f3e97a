/*
 * Tags an unread count as Message, Inform or Total. The public constructor sets only the kind, so
 * count stays 0, and the two-argument constructor and getCount are private.
 */
package com.fenvovio.keyikeyi.obj.event;

public class KKUnreadCountEvent {

    public enum KKUnreadEvent {Message, Inform, Total};
    private KKUnreadEvent unreadEvent;
    private int count;

    private KKUnreadCountEvent(KKUnreadEvent unreadEvent,int count) {
        this.unreadEvent = unreadEvent;
        this.count = count;
    }

    public KKUnreadCountEvent(KKUnreadEvent unreadEvent) {
        this.unreadEvent = unreadEvent;
    }

    public KKUnreadEvent getEvent() {
        return unreadEvent;
    }

    private int getCount() {
        return count;
    }
}
