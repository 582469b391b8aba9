/*
 * Routes calls made through the imported Logger into Timber and exposes recently written log
 * lines. get() lazily creates one instance, whose constructor plants a DebugLogTree tagged
 * stetson, so Timber output from anywhere in the process reaches the log file. Each Logger level
 * maps to the matching Timber method.
 */
package com.tellalin.bmap.ui.logging;

import io.intrepid.bose_bmap.errors.Logger;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LogBridge extends Logger {

    private static LogBridge instance;
    private DebugLogTree logWriter;

    protected LogBridge() {
        super(null);
        logWriter = new DebugLogTree("stetson");
        // Planting happens once per instance, and get() creates only one, so this tree does not
        // write lines twice.
        Timber.plant(logWriter);
    }

    /**
     * The first call installs the bridge as the library's Logger and plants its DebugLogTree.
     */
    public static synchronized LogBridge get() {
        // Synchronized so concurrent first calls cannot create two instances and plant two trees.
        if (instance == null) {
            instance = new LogBridge();
        }
        return instance;
    }

    /**
     * Returns a copy of the last lines kept in memory, up to 100; the one-message list is the
     * fallback when no tree exists.
     */
    public List<String> getLatestLogs() {
        if (logWriter != null) {
            return logWriter.getLogs();
        } else {
            return getErrorList();
        }
    }

    @Override
    protected void setExplicitTag(String s) {
        // Timber.tag applies only to the next log call on the current thread.
        Timber.tag(s);
    }

    @Override
    protected void log(LogLevel logLevel, String s, Object... objects) {
        // ASSERT maps to Timber.wtf; any level not listed is dropped.
        switch (logLevel) {
            case VERBOSE:
                Timber.v(s, objects);
                break;
            case DEBUG:
                Timber.d(s, objects);
                break;
            case INFO:
                Timber.i(s, objects);
                break;
            case WARN:
                Timber.w(s, objects);
                break;
            case ERROR:
                Timber.e(s, objects);
                break;
            case ASSERT:
                Timber.wtf(s, objects);
                break;
            default:
                break;
        }
    }

    @Override
    protected void logWithThrowable(LogLevel logLevel, Throwable throwable, String s, Object... objects) {
        // Same mapping as log, with the throwable passed first so the tree can append its trace.
        switch (logLevel) {
            case VERBOSE:
                Timber.v(throwable, s, objects);
                break;
            case DEBUG:
                Timber.d(throwable, s, objects);
                break;
            case INFO:
                Timber.i(throwable, s, objects);
                break;
            case WARN:
                Timber.w(throwable, s, objects);
                break;
            case ERROR:
                Timber.e(throwable, s, objects);
                break;
            case ASSERT:
                Timber.wtf(throwable, s, objects);
                break;
            default:
                break;
        }
    }

    private List<String> getErrorList() {
        List<String> errorList = new ArrayList<>();
        errorList.add("Error setting up logger");
        return errorList;
    }
}
