/*
 * Carries one public int qid, which is 0 until someone assigns it.
 */
package com.fenvovio.keyikeyi.obj.event;

public class NotifyMissionPushEvent {

    public int qid;

}
