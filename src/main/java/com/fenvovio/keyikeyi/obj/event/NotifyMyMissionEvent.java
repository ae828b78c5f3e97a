/*
 * Carries one public boolean hideRefresh, which is false until someone sets it.
 */
package com.fenvovio.keyikeyi.obj.event;

public class NotifyMyMissionEvent {

    public boolean hideRefresh;
}
