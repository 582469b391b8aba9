/*
 * Gives library code one shared logger. get() lazily builds the android.util.Log fallback, and its
 * constructor, like every subclass's, registers the new object as the instance get() returns. A
 * call is withTag (or tag) followed by a print overload. print maps a Level to the matching
 * LogLevel and forwards to the abstract hooks, and LogLevel carries the android.util.Log priority
 * that the fallback passes to Log.println.
 */
package io.intrepid.bose_bmap.errors;

/**
 * The library's logging front. An app installs its own subclass (the last one constructed wins);
 * until then get() returns one that writes to android.util.Log. Subclasses supply the tag and
 * the two write hooks; callers use withTag/tag/a and print/b/a.
 */
public abstract class Logger {

    public enum LogLevel {
        VERBOSE(android.util.Log.VERBOSE),
        DEBUG(android.util.Log.DEBUG),
        INFO(android.util.Log.INFO),
        WARN(android.util.Log.WARN),
        ERROR(android.util.Log.ERROR),
        ASSERT(android.util.Log.ASSERT);

        final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

    /**
     * Short form of LogLevel, for static imports.
     */
    public enum Level {
        VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT;

        public LogLevel toLogLevel() {
            // Relies on Level and LogLevel having identical constant names; renaming a constant on
            // one side makes valueOf throw IllegalArgumentException.
            return LogLevel.valueOf(name());
        }
    }

    private static Logger installed;

    protected final String defaultTag;

    protected Logger(String defaultTag) {
        this.defaultTag = defaultTag;
        // Registration happens in the constructor, so building any subclass replaces the instance
        // get() hands out, even one built only briefly.
        installed = this;
    }

    public static synchronized Logger get() {
        if (installed == null) {
            // The new object is not assigned here; the constructor's registration is what fills
            // installed.
            new AndroidLogger();
        }
        return installed;
    }

    /** Sets the tag for the next write. */
    protected abstract void setExplicitTag(String tag);

    protected abstract void log(LogLevel logLevel, String message, Object... args);

    protected abstract void logWithThrowable(LogLevel logLevel, Throwable throwable, String message, Object... args);

    public Logger withTag(String tag) {
        setExplicitTag(tag);
        return this;
    }

    public Logger tag(String tag) {
        return withTag(tag);
    }

    public void print(LogLevel logLevel, String message, Object... args) {
        log(logLevel, message, args);
    }

    public void print(LogLevel logLevel, Throwable throwable, String message, Object... args) {
        logWithThrowable(logLevel, throwable, message, args);
    }

    public void print(Level level, String message, Object... args) {
        log(level.toLogLevel(), message, args);
    }

    public void print(Level level, Throwable throwable, String message, Object... args) {
        logWithThrowable(level.toLogLevel(), throwable, message, args);
    }

    /** Writes to android.util.Log; used until an app installs its own Logger. */
    private static final class AndroidLogger extends Logger {
        /**
         * Thread-local, so a tag set on one thread is not picked up by a write on another.
         */
        private final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        AndroidLogger() {
            super("BMAP");
        }

        @Override
        protected void setExplicitTag(String tag) {
            explicitTag.set(tag);
        }

        private String takeTag() {
            String tag = explicitTag.get();
            // The tag is consumed: it applies only to the next write on this thread, after which
            // writes fall back to defaultTag.
            explicitTag.remove();
            return tag != null ? tag : defaultTag;
        }

        private static String format(String message, Object... args) {
            if (message == null) return "";
            // Without args the message is used as is, so a literal % is not read as a format; with
            // args, ("rssi=%d", -60) gives "rssi=-60".
            return (args == null || args.length == 0) ? message : String.format(message, args);
        }

        @Override
        protected void log(LogLevel logLevel, String message, Object... args) {
            android.util.Log.println(logLevel.priority, takeTag(), format(message, args));
        }

        @Override
        protected void logWithThrowable(LogLevel logLevel, Throwable throwable, String message, Object... args) {
            android.util.Log.println(logLevel.priority, takeTag(),
                    format(message, args) + "\n" + android.util.Log.getStackTraceString(throwable));
        }
    }
}
