/*
 * Replacement for com.orhanobut:logger 1.x (not served by any registry): its Settings, under the
 * obfuscated name d and with the obfuscated member names that the app calls.
 */
package com.orhanobut.logger;

public final class d {
    int methodCount = 2;
    int methodOffset = 0;
    boolean showThreadInfo = true;
    LogLevel logLevel = LogLevel.FULL;

    /** hideThreadInfo() */
    public d a() {
        showThreadInfo = false;
        return this;
    }

    /** methodCount(count) */
    public d b(int count) {
        methodCount = count;
        return this;
    }

    /** methodOffset(offset) */
    public d a(int offset) {
        methodOffset = offset;
        return this;
    }

    /** logLevel(level) */
    public d a(LogLevel level) {
        logLevel = level;
        return this;
    }

    /** getMethodOffset() */
    public int b() {
        return methodOffset;
    }

    /** getMethodCount() */
    public int e() {
        return methodCount;
    }

    /** getLogLevel() */
    public LogLevel d() {
        return logLevel;
    }
}
