/*
 * Pairs one of three PushEvent kinds with a Umeng UMessage. Both are set once by the constructor,
 * and neither is checked for null.
 */
package com.fenvovio.keyikeyi.obj.event;

import com.umeng.message.entity.UMessage;

public class NotifyPushEvent {

    public enum PushEvent{MissionEvent,CoCoComment,FriendRequest}
    private PushEvent pushEvent;
    private UMessage uMessage;

    public NotifyPushEvent(PushEvent pushEvent, UMessage uMessage) {
        this.pushEvent = pushEvent;
        this.uMessage = uMessage;
    }

    public PushEvent getEvent(){
        return pushEvent;
    }

    public UMessage getUMessage() {
        return uMessage;
    }

}
