/*
 * Timber tree that turns each log call into one formatted text line and passes it to a
 * LogFileWriter, which also keeps recent lines for getLogs. A stack trace is appended unless an
 * UnknownHostException appears anywhere in its cause chain.
 */
package com.tellalin.bmap.ui.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Timber Tree that formats log lines and writes them to a file.
 */

class DebugLogTree extends Timber.Tree {

    /**
     * Indexed by Android log priority, 2 for verbose through 7 for assert; log clamps priorities
     * into that range, so 9 prints A and 0 prints V.
     */
    private static final String[] LEVEL_LABELS = new String[] { "?", "?", "V", "D", "I", "W", "E", "A" };
    private String tag;
    private int processId = android.os.Process.myPid();
    private LogFileWriter logHelper = new LogFileWriter();

    DebugLogTree(String tag) {
        this.tag = tag;
    }

    @Override protected void log(int priority, String tag, String message, Throwable t) {
        long now = System.currentTimeMillis();
        int millis = (int) (now % 1000);
        int threadId = (int) Thread.currentThread().getId();
        String priorityLabel = LEVEL_LABELS[Math.max(2, Math.min(priority, 7))];

        String separator = "";
        // A newline separates message and trace only when both are present.
        if (message.length() > 0 && t != null) {
            separator = "\n";
        }
        String body = message + separator + (t != null ? stackTraceToString(t) : "");
        // Produces month-day time.millis pid-thread/treeTag level/callTag: body, where treeTag is
        // the name given at construction and callTag is the per-call tag.
        String outputLine =
                String.format(Locale.ENGLISH, "%tm-%td %tT.%03d %d-%d/%s %s/%s: %s", now, now,
                        now, millis, processId, threadId, this.tag, priorityLabel, tag, body);
        logHelper.write(outputLine);
    }

    List<String> getLogs(){
        return logHelper.getLogs();
    }

    private static String stackTraceToString(Throwable t) {
        if (t == null) {
            return "";
        }
        // Check if this is the UnknownHostException case and swallow the error if so.
        Throwable walk = t;
        while (walk != null) {
            if (walk instanceof UnknownHostException) {
                return "";
            }
            walk = walk.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
