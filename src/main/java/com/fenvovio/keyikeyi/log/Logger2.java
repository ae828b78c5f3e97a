/*
 * The logging calls callers use: debug, info and error, each taking a message and optional format
 * arguments.
 */
package com.fenvovio.keyikeyi.log;

public interface Logger2 {

    void debug(String message, Object... args);

    void info(String message, Object... args);

    void error(String message, Object... args);

}
