/*
 * Abstract analytics logger held in a static slot: a subclass installs itself with set() and
 * callers fetch it with get(), which returns null until then. The label-only and plain variants
 * pass an empty varargs array to the abstract param methods.
 */
package com.tellalin.bmap.rx.logging;

import android.util.Pair;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class EventLogger {
    protected static AtomicBoolean initialized = new AtomicBoolean();

    private static volatile EventLogger instance;

    public static EventLogger get() {
        return instance;
    }

    protected static void set(EventLogger instance) {
        EventLogger.instance = instance;
    }

    public abstract void logEventWithParams(String eventName, Pair<String, Object>... params);

    public abstract void logEventWithLabelAndParams(String eventName, String name, Pair<String, Object>... params);

    public void logEventWithLabel(String eventName, String name) {
        logEventWithLabelAndParams(eventName, name);
    }

    public void logEvent(String eventName) {
        logEventWithParams(eventName);
    }

    public abstract void flush();

    public abstract void logMessage(String tag, String message);
}
