package com.cs.bd.luckydog.core.activity.slot;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A vertical list whose smooth scroll runs at a set speed and stops with the target row at the
 * top, so the row after it sits on the reel's middle line.
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    private static final float MILLIS_PER_INCH = 25F;
    private float mSpeedFactor = 1F;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    /** Three times slower than a plain smooth scroll, so the reels are seen spinning. */
    public void setSpeedSlow() {
        mSpeedFactor = 3F;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLIS_PER_INCH * mSpeedFactor / displayMetrics.densityDpi;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
