package com.fenvovio.keyikeyi.obj.event;

/**
 * The WeChat pay result code: 0 paid, -1 failed, -2 cancelled.
 */
public class WeixinPayResult {
    private int result;

    public WeixinPayResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
