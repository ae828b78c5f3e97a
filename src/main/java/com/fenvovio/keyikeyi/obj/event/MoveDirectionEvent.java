/*
 * Holds one int direction, set at construction and then only readable.
 */
package com.fenvovio.keyikeyi.obj.event;

public class MoveDirectionEvent {
    private int direction;

    public MoveDirectionEvent(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }
}
