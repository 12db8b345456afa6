package com.cs.bd.luckydog.core.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows every touch, so the view it is set on (and what lies under it) cannot be moved by hand.
 */
public class NoTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
