package com.fenvovio.keyikeyi.utils;

import android.util.Log;

/**
 * 应用日志: 以 tag 分类写入 logcat; *WithStack 再附上调用处的 depth 层栈帧
 */
public class AppLogger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void infoWithStack(String tag, String msg, int depth) {
        Log.i(tag, msg + callers(depth));
    }

    public static void errorWithStack(String tag, String msg, int depth) {
        Log.e(tag, msg + callers(depth));
    }

    /** Frames 0 and 1 are this method and the *WithStack method, so the caller is frame 2. */
    private static String callers(int depth) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (int i = 2; i < 2 + depth && i < trace.length; i++) {
            sb.append("\n\tat ").append(trace[i]);
        }
        return sb.toString();
    }
}
