/*
 * Runs an Alipay payment for one order string on a background thread, then reports the outcome on
 * the thread that built the helper. pay2 starts the worker, which hands the raw result string to
 * the handler as message 1. The handler parses that string with PayResult and turns its status
 * into a callback or a toast.
 */
package com.fenvovio.keyikeyi.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.fenvovio.keyikeyi.utils.ToastUtils;

public class AlipayHelper {

    private PayCallback callback;
    private Activity activity;
    private String orderInfo;

    public AlipayHelper(Activity activity,String orderInfo,PayCallback callback) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.callback = callback;
    }

    /**
     * PayTask.pay blocks until the payment flow ends, so it runs on a new thread, one per call,
     * instead of the caller's thread.
     */
    public void pay2() {
        Thread payThread = new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo, true);
                handler.sendMessage(handler.obtainMessage(1, result));
            }
        });
        payThread.start();
    }

    /**
     * The handler binds to the looper of the thread that constructs the helper, so the callbacks
     * and toasts below run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String payState = payResult.getResultStatus();
                    // Status 9000 calls onPaySuccess. Status 8000 only shows a "result being
                    // confirmed" toast and calls neither callback. Any other status shows a
                    // failure toast and calls onPayFailure.
                    if (TextUtils.equals(payState, "9000")) {
                        if (callback != null) callback.onPaySuccess();
                    } else {
                        if (TextUtils.equals(payState, "8000")) {
                            ToastUtils.show(activity, "支付结果确认中");
                        } else {
                            ToastUtils.show(activity, "支付失败");
                            if (callback != null) callback.onPayFailure();
                        }
                    }
                    break;
                }
            }
        }
    };

    public interface PayCallback {
        void onPaySuccess();
        void onPayFailure();
    }
}
