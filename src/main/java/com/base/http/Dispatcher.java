package com.base.http;

import com.base.http.call.AsyncCall;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs asynchronous calls on background threads and keeps the calls that have not finished yet.
 */
public class Dispatcher {
    private final Set<AsyncCall> mRunningCalls = new HashSet<>();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "base_http_dispatcher");
            thread.setDaemon(true);
            return thread;
        }
    });

    public synchronized void enqueue(AsyncCall call) {
        mRunningCalls.add(call);
        mExecutor.execute(call);
    }

    /**
     * Called by the call itself when it has ended, whatever its result.
     */
    public synchronized void finishAsyncCall(AsyncCall call) {
        mRunningCalls.remove(call);
    }

    public synchronized int runningCallsCount() {
        return mRunningCalls.size();
    }
}
