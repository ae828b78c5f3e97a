/*
 * Replacement for com.orhanobut:logger 1.x (not served by any registry): its Printer, under the
 * obfuscated name c that the app calls.
 */
package com.orhanobut.logger;

import android.util.Log;

public final class c {
    private final String tag;
    private final d settings;

    c(String tag, d settings) {
        this.tag = tag;
        this.settings = settings;
    }

    /** getSettings() */
    public d a() {
        return settings;
    }

    /** d(message, args) */
    public void a(String message, Object... args) {
        log(Log.DEBUG, message, args);
    }

    /** i(message, args) */
    public void b(String message, Object... args) {
        log(Log.INFO, message, args);
    }

    /** e(message, args) */
    public void c(String message, Object... args) {
        log(Log.ERROR, message, args);
    }

    /** Writes the thread, methodCount stack frames above the logging call (after methodOffset) and the message. */
    private void log(int priority, String message, Object... args) {
        if (settings.d() == LogLevel.NONE) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (settings.showThreadInfo) {
            sb.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        // 0 is this method, 1 the a/b/c method, 2 the code that logged
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (int i = 2 + settings.b(), n = 0; i < trace.length && n < settings.e(); i++, n++) {
            sb.append(trace[i]).append('\n');
        }
        sb.append(args == null || args.length == 0 ? message : String.format(message, args));
        Log.println(priority, tag, sb.toString());
    }
}
