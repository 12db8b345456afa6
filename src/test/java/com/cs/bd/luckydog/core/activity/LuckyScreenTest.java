package com.cs.bd.luckydog.core.activity;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.luckydog.server.LuckyServer;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.player.UnityPlayerActivity;

import flow.frame.async.Task;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The lucky-dog screen tests' launcher, lucky server stand-in and wait for the screens' work. */
public abstract class LuckyScreenTest {

    protected LuckyServer server;
    protected Activity launcher;

    @Before
    public void startServerAndLauncher() throws Exception {
        // The slot machine's lights blink for ever: frames come only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        server = LuckyServer.start();
        launcher = Robolectric.setupActivity(UnityPlayerActivity.class);
        setVideoReady(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main thread (its clock moving on) until the condition holds, for 10 s at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** Whether the IronSource stand-in has a rewarded video to show. */
    protected static void setVideoReady(boolean ready) throws Exception {
        Field init = IronSource.class.getDeclaredField("sInit");
        init.setAccessible(true);
        init.set(null, ready);
    }

    /** The task's result, run on this thread. */
    protected static <T> T value(Task<T> task) {
        List<T> out = new ArrayList<>();
        task.add(out::add).exec();
        return out.get(0);
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Drags a finger over the whole view, row by row. */
    protected static void swipeAll(View view) {
        long t = 0;
        for (float y = 0; y < view.getHeight(); y += view.getHeight() / 20F) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, t++, MotionEvent.ACTION_DOWN, 0, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, t++, MotionEvent.ACTION_MOVE, view.getWidth(), y, 0));
        }
    }
}
