/*
 * Hands out loggers. Each get call builds a new LoggerImpl under the fixed name "witcher",
 * whatever class or name is passed.
 */
package com.fenvovio.keyikeyi.log;

public class LoggerFactory {

    private static final Logger2 LOGGER = new LoggerImpl("Debug");

    public static Logger2 get(Class clz) {
        return get(clz.getName());
    }

    public static Logger2 get(String name) {
        return new LoggerImpl("witcher");
    }

}
