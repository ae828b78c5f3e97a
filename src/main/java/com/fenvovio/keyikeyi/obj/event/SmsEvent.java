package com.fenvovio.keyikeyi.obj.event;

/**
 * The verification code read from an incoming SMS.
 */
public class SmsEvent {
    private String msg;

    public SmsEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
