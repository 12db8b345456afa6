/*
 * A lazily created singleton whose runOnMainThread posts a runnable to the main looper through a
 * new Handler each call; the runnable always runs later, never inline, even when called on the
 * main thread.
 */
package com.cs.bd.commerce.util.thread;

import android.os.Handler;
import android.os.Looper;

/** Runs work for the commerce SDKs on the main thread. */
public class CustomThreadExecutorProxy {

    private static volatile CustomThreadExecutorProxy sInstance;

    public static CustomThreadExecutorProxy getInstance() {
        if (sInstance == null) {
            synchronized (CustomThreadExecutorProxy.class) {
                if (sInstance == null) {
                    sInstance = new CustomThreadExecutorProxy();
                }
            }
        }
        return sInstance;
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
