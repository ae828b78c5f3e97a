/*
 * Wraps a logger looked up by name and applies LogConfig through LogConfigurator at construction.
 * Each log method forwards only while LogConfig.enabled is true, and that check is made on every
 * call.
 */
package com.fenvovio.keyikeyi.log;

import com.orhanobut.logger.a;
import com.orhanobut.logger.c;
import com.orhanobut.logger.d;

final class LoggerImpl implements Logger2 {

    private  final c logger;
    LoggerImpl(String name) {
        a.a(name);
        // The field must be set before LogConfigurator.create(this) runs below, because the
        // configurator calls getPrinter(), which reads this field.
        this.logger = a.b(name);
        //初始化时读取默认配置信息
        LogConfigurator.create(this);
    }

    public d getPrinter() {
        return logger.a();
    }

    @Override
    public void debug(String message, Object... args) {
        // When logging is off, the message and its arguments are dropped without being passed on.
        if (LogConfig.enabled) {
            logger.a(message, args);
        }
    }

    @Override
    public void info(String message, Object... args) {
        if (LogConfig.enabled) {
            logger.b(message, args);
        }
    }

    @Override
    public void error(String message, Object... args) {
        if (LogConfig.enabled) {
            logger.c(message, args);
        }
    }
}
