// Stand-in for the Alipay SDK's PayTask: pay() answers at once, unpaid (resultStatus 6001, the user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Only tests set this (by reflection) to have payments succeed; the app cannot. */
    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return paid ? "resultStatus={9000};memo={};result={}" : "resultStatus={6001};memo={};result={}";
    }
}
