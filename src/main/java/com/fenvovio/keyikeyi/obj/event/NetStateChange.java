/*
 * Wraps one boolean netState, given at construction and later readable or replaceable through its
 * getter and setter.
 */
package com.fenvovio.keyikeyi.obj.event;

public class NetStateChange {
    public boolean isNetState() {
        return netState;
    }

    public void setNetState(boolean netState) {
        this.netState = netState;
    }

    private boolean netState;

    public NetStateChange(boolean netState) {
        this.netState = netState;
    }
}
