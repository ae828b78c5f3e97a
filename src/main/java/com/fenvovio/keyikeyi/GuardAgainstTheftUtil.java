/*
 * Loads the guardAgainstTheftUtil native library when the class is first used, then returns
 * whatever string its native method computes from the given Context.
 */
package com.fenvovio.keyikeyi;

import android.content.Context;

/**
 * 通过 native 库获取校验字符串
 */

public class GuardAgainstTheftUtil {
    static {
        System.loadLibrary("guardAgainstTheftUtil");
    }

    private native String guardAgainstTheft(Context context);

    public String getGuardToken(Context mContext) {
        return guardAgainstTheft(mContext);
    }
}
