package com.cs.bd.luckydog.core.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cs.bd.luckydog.core.R;

import flow.frame.util.callback.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A screen made of parts (AbsFun): the views first, then the data that fills them. Each part gets
 * the screen's life cycle in that order.
 */
public abstract class FunActivity extends Activity {

    private List<AbsFun> mFuns;
    private final List<Callback<Void>> mOnResume = new ArrayList<>();
    private boolean mFront;

    /** The parts of this screen, views before the data. */
    protected abstract AbsFun[] createFuns();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFuns = Arrays.asList(createFuns());
        for (AbsFun fun : mFuns) {
            fun.attach(this);
        }
        for (AbsFun fun : mFuns) {
            fun.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFront = true;
        for (AbsFun fun : mFuns) {
            fun.onResume();
        }
        List<Callback<Void>> waiting = new ArrayList<>(mOnResume);
        mOnResume.clear();
        for (Callback<Void> callback : waiting) {
            callback.onCall(null);
        }
    }

    @Override
    protected void onPause() {
        mFront = false;
        for (AbsFun fun : mFuns) {
            fun.onPause();
        }
        super.onPause();
    }

    /** Runs the callback now if the screen is in front, else once it comes to the front. */
    public void doOnResume(Callback<Void> callback) {
        if (mFront) {
            callback.onCall(null);
        } else {
            mOnResume.add(callback);
        }
    }

    /** Tells of a network error and offers to try again: retry runs if the user asks. */
    public void showRetryPrompt(final Runnable retry) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.luckydog_retry_title)
                .setMessage(R.string.luckydog_net_error)
                .setPositiveButton(R.string.luckydog_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retry.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The part of this screen that implements the given interface. */
    public <T> T getEvent(Class<T> type) {
        for (AbsFun fun : mFuns) {
            if (type.isInstance(fun)) {
                return type.cast(fun);
            }
        }
        throw new IllegalArgumentException("No part implements " + type.getName());
    }
}
