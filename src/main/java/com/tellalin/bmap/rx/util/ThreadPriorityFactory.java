package com.tellalin.bmap.rx.util;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/**
 * Creates threads that run a shared pre-executor step before their task; by default that step
 * lowers the thread to background priority.
 */
public class ThreadPriorityFactory implements ThreadFactory {

    private static Runnable threadPreExecutor;

    public static synchronized void setThreadPreExecutor(Runnable preExecutor) {
        threadPreExecutor = preExecutor;
    }

    static synchronized Runnable getThreadPreExecutor() {
        if (threadPreExecutor == null) {
            threadPreExecutor = () -> Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
        return threadPreExecutor;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The pre-executor is captured when the thread is created, so a later setThreadPreExecutor
        // call affects only threads made afterwards.
        Runnable preExecutor = getThreadPreExecutor();
        return new Thread(() -> {
            preExecutor.run();
            r.run();
        });
    }
}
