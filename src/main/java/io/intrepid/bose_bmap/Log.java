/*
 * Static logging front end: debug and error build a message and call log, which hands tag, level
 * and message to whichever consumer EventBusConfig.logger holds at that moment. Two ready
 * consumers are provided: one discards everything and one forwards to Logger at the matching
 * level.
 */
package io.intrepid.bose_bmap;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.commands.callbacks.TripleConsumer;
import io.intrepid.bose_bmap.errors.Logger;

public class Log {

    public static final TripleConsumer<String, LogLevel, String> noOpLogger = new NoOpCallback();
    public static final TripleConsumer<String, LogLevel, String> logger = new BmapLogger();

    public enum LogLevel {
        ASSERT,
        DEBUG,
        ERROR,
        INFO,
        VERBOSE,
        WARN
    }

    public static int debug(String tag, String message) {
        return log(LogLevel.DEBUG, tag, message);
    }

    public static int error(String tag, String message, Throwable tr) {
        // The stack trace of tr is appended after a newline, so it goes out as one message at
        // ERROR level.
        return log(LogLevel.ERROR, tag, message + "\n" + android.util.Log.getStackTraceString(tr));
    }

    /**
     * Returns 1 whenever a consumer is set, even the no-op one, and 0 only when
     * EventBusConfig.logger is null.
     */
    public static int log(LogLevel level, String tag, String message) {
        int wasLoggedSomewhere;
        // Read into a local once, so a change to the static field between the null check and
        // perform cannot lead to a call on null.
        TripleConsumer<String, LogLevel, String> currentLogger = EventBusConfig.logger;
        if (currentLogger != null) {
            currentLogger.perform(tag, level, message);
            wasLoggedSomewhere = 1;
        } else {
            wasLoggedSomewhere = 0;
        }

        return wasLoggedSomewhere;
    }

    @Keep
    private static class NoOpCallback implements TripleConsumer<String, LogLevel, String> {
        @Override
        public void perform(String tag, LogLevel logLevel, String message) {}
    }

    @Keep
    private static class BmapLogger implements TripleConsumer<String, LogLevel, String> {
        @Override
        public void perform(String tag, LogLevel logLevel, String message) {

            Logger.LogLevel level = null;

            // Maps each level one to one onto Logger's enum; the tag is applied through tag(tag)
            // before printing.
            switch (logLevel) {
                case DEBUG:
                    level = Logger.LogLevel.DEBUG;
                    break;
                case INFO:
                    level = Logger.LogLevel.INFO;
                    break;
                case WARN:
                    level = Logger.LogLevel.WARN;
                    break;
                case ERROR:
                    level = Logger.LogLevel.ERROR;
                    break;
                case ASSERT:
                    level = Logger.LogLevel.ASSERT;
                    break;
                case VERBOSE:
                    level = Logger.LogLevel.VERBOSE;
                    break;
            }
            if (level != null) {
                Logger.get().tag(tag).print(level, message);
            }
        }
    }
}
