/*
 * Carries one public boolean isGone, which its only constructor requires.
 */
package com.fenvovio.keyikeyi.obj.event;

public class MissionRead {

    public boolean isGone;

    public MissionRead(boolean isGone){
        this.isGone = isGone;
    }
}
