package com.cs.bd.luckydog.core.activity.base;

import android.os.Handler;
import android.os.Looper;

import com.cs.bd.luckydog.core.activity.slot.toast.CustomToast;
import com.cs.bd.luckydog.core.ad.ILuckyAdRequester;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.util.callback.Callback;
import flow.frame.util.callback.ResultCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The data part of a lucky-dog screen: it runs the server's actions off the main thread and hands
 * their results back on it, and keeps the screen's ad.
 */
public class SimpleAdDataFun extends AbsFun {

    private static final String TAG = "SimpleAdDataFun";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The ad of a screen: the one that loaded, or none. */
    public static class Ad {
        ILuckyAdRequester mLoaded;

        public ILuckyAdRequester getLoaded() {
            return mLoaded;
        }
    }

    private final Ad mAd = new Ad();

    public Ad getAd() {
        return mAd;
    }

    public void doOnResume(Callback<Void> callback) {
        getHost().doOnResume(callback);
    }

    /** Told of each failed action; the screens add their own handling. */
    public void handleActionException(Throwable t) {
        LogUtils.d(TAG, "handleActionException: ", t);
    }

    public <T> void postBlockRetryAction(Callable<T> action, Callback<T> callback) {
        postBlockRetryAction(action, callback, (ResultCallback<Throwable, Boolean>) null);
    }

    /** As below; the error callback is told of the failure and the retry prompt still shows. */
    public <T> void postBlockRetryAction(Callable<T> action, Callback<T> callback, final Callback<Throwable> onError) {
        postBlockRetryAction(action, callback, new ResultCallback<Throwable, Boolean>() {
            @Override
            public Boolean onCall(Throwable t) {
                onError.onCall(t);
                return false;
            }
        });
    }

    /**
     * Runs the action while a loading prompt blocks the screen. On failure the error callback may
     * take the error (returns true); else a prompt offers to run the action again.
     */
    public <T> void postBlockRetryAction(final Callable<T> action, final Callback<T> callback,
                                         final ResultCallback<Throwable, Boolean> onError) {
        final BlockIndicator block = new BlockIndicator(getHost());
        block.show();
        post(action, callback, new Callback<Throwable>() {
            @Override
            public void onCall(Throwable t) {
                block.dismiss();
                if (onError != null && Boolean.TRUE.equals(onError.onCall(t))) {
                    return;
                }
                getHost().showRetryPrompt(new Runnable() {
                    @Override
                    public void run() {
                        postBlockRetryAction(action, callback, onError);
                    }
                });
            }
        }, block);
    }

    /** Runs the action; a failure shows the network-error toast. */
    public <T> void postToastAction(Callable<T> action, Callback<T> callback) {
        post(action, callback, new Callback<Throwable>() {
            @Override
            public void onCall(Throwable t) {
                CustomToast.getInstance().showNetErrToast();
            }
        }, null);
    }

    private <T> void post(final Callable<T> action, final Callback<T> callback, final Callback<Throwable> onError,
                          final BlockIndicator block) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Throwable error = null;
                try {
                    result = action.call();
                } catch (Throwable t) {
                    error = t;
                }
                final T finalResult = result;
                final Throwable finalError = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getHost().isDestroyed()) {
                            return;
                        }
                        if (finalError != null) {
                            handleActionException(finalError);
                            onError.onCall(finalError);
                        } else {
                            if (block != null) {
                                block.dismiss();
                            }
                            callback.onCall(finalResult);
                        }
                    }
                });
            }
        });
    }
}
