/*
 * Replacement for com.orhanobut:logger 1.x (not served by any registry): its LogLevel.
 */
package com.orhanobut.logger;

public enum LogLevel {
    /** Prints every log. */
    FULL,
    /** Prints nothing. */
    NONE
}
