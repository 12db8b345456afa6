package flow.frame.async;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import flow.frame.util.FlowLog;
import flow.frame.util.callback.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A piece of work and what to do with its result: async() runs it off the main thread and hands the
 * result back on the main thread; auto(host, true) drops the result once the host activity is
 * finishing or gone; indicator(x) shows x while the work runs; add(..) takes the result; exec() runs
 * it. A failure is logged and hands null.
 */
public class Task<T> {

    private static final String TAG = "Task";
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    private final Callable<T> mWork;
    private final List<TaskListenerImpl<T>> mListeners = new ArrayList<>();
    private boolean mAsync;
    private Activity mHost;
    private boolean mAutoCancel;
    private TaskIndicator mIndicator;

    public Task(Callable<T> work) {
        mWork = work;
    }

    public Task<T> async() {
        mAsync = true;
        return this;
    }

    public Task<T> auto(Activity host, boolean autoCancel) {
        mHost = host;
        mAutoCancel = autoCancel;
        return this;
    }

    public Task<T> indicator(TaskIndicator indicator) {
        mIndicator = indicator;
        return this;
    }

    public Task<T> add(TaskListenerImpl<T> listener) {
        mListeners.add(listener);
        return this;
    }

    public Task<T> add(final Callback<T> callback) {
        return add(new TaskListenerImpl<T>() {
            @Override
            public void onSuccess(T result) {
                callback.onCall(result);
            }
        });
    }

    public void exec() {
        if (mIndicator != null) {
            mIndicator.show();
        }
        if (!mAsync) {
            deliver(run());
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final T result = Task.this.run();
                sMain.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        });
    }

    private T run() {
        try {
            return mWork.call();
        } catch (Exception e) {
            FlowLog.e(TAG, "run: ", e);
            return null;
        }
    }

    private void deliver(T result) {
        if (mIndicator != null) {
            mIndicator.dismiss();
        }
        if (mAutoCancel && mHost != null && (mHost.isFinishing() || mHost.isDestroyed())) {
            FlowLog.d(TAG, "deliver: host gone, result dropped");
            return;
        }
        for (TaskListenerImpl<T> listener : mListeners) {
            listener.onSuccess(result);
        }
    }
}
