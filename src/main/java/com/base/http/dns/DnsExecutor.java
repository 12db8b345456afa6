/*
 * Runs each task handed to execute one at a time, in submission order, on a single daemon thread
 * owned by the enum constant, so that thread never keeps the JVM alive.
 */
package com.base.http.dns;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The one background thread that host lookups run on.
 */
public enum DnsExecutor {
    INSTANCE;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "base_dns");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
