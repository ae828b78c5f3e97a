/*
 * Wraps android.util.Log with a tag taken from the class's simple name, and formats the message
 * only when arguments are given.
 */
package com.fenvovio.keyikeyi.tt.utils;

import android.util.Log;

/**
 * IM 模块的日志: 以类名为 tag, 消息可带 String.format 参数
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    private static String format(String msg, Object... args) {
        // With no arguments the message is logged verbatim, so a literal % in it never reaches
        // String.format.
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public void d(String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public void i(String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public void w(String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public void e(String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }
}
