/*
 * Applies LogConfig to a logger's printer. The constructor takes the printer from a LoggerImpl and
 * copies three of its values into a new d, and configure() then pushes methodCount, methodOffset
 * and the full-or-none level into the original printer.
 */
package com.fenvovio.keyikeyi.log;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.d;

public class LogConfigurator {

    private final LoggerImpl logger;
    private final d defaultPrinter;
    private final d printer;

    public LogConfigurator(Logger2 logger) {
        // The cast means the argument must be a LoggerImpl; any other Logger2 throws
        // ClassCastException here.
        this.logger = (LoggerImpl) logger;
        this.defaultPrinter = this.logger.getPrinter();
        this.printer = new d();
        // The copy runs before configure(), so printer keeps the values defaultPrinter had before
        // LogConfig was applied.
        copySettings(defaultPrinter, printer);
    }

    public static LogConfigurator create(Logger2 logger) {
        return new LogConfigurator(logger).configure();
    }

    private void copySettings(d defaultPrinter, d printer) {
        printer.a(defaultPrinter.b());
        printer.b(defaultPrinter.e());
        printer.a(defaultPrinter.d());
    }

    public LogConfigurator configure() {

        defaultPrinter.b(LogConfig.methodCount)
                .a(LogConfig.methodOffset)
                .a(LogConfig.fullLog ? LogLevel.FULL : LogLevel.NONE);

        // The extra a() call on the printer is made only when hideThreadInfo is false.
        if (!LogConfig.hideThreadInfo) {
            defaultPrinter.a();
        }
        return this;
    }


}
