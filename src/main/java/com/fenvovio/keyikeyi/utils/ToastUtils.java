/*
 * Shows a short toast from either literal text or a string resource id.
 */
package com.fenvovio.keyikeyi.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示, 文字或字符串资源
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        // Each call makes a new toast instead of reusing one.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
