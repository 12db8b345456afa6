package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A text view that counts down to an end time, showing the time left as HH:MM:SS once a second,
 * and calls its CompleteCallback when the time is up.
 */
public class CountDownTextView extends TextView {

    public interface CompleteCallback {
        void onComplete();
    }

    private boolean mBootElapse;
    private long mEnd;
    private CompleteCallback mCompleteCallback;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mEnd - now();
            if (left <= 0) {
                if (mCompleteCallback != null) {
                    mCompleteCallback.onComplete();
                }
                return;
            }
            long s = (left + 999) / 1000;
            setText(String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
            postDelayed(this, Math.min(left, 1000));
        }
    };

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts on the time since boot, which the user cannot change, instead of the wall clock. */
    public void setUsingBootElapseTime() {
        mBootElapse = true;
    }

    public void setCompleteCallback(CompleteCallback callback) {
        mCompleteCallback = callback;
    }

    /** Starts (or restarts) a count down that ends length milliseconds from now. */
    public void startCountDownByLength(long length) {
        removeCallbacks(mTick);
        mEnd = now() + length;
        mTick.run();
    }

    private long now() {
        return mBootElapse ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
