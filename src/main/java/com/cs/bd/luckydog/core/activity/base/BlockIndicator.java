/*
 * Shows an indeterminate, non-cancelable progress dialog on show and removes it on dismiss;
 * mDialog is the only state, so at most one dialog is up and repeated show or dismiss calls do
 * nothing.
 */
package com.cs.bd.luckydog.core.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;

import com.cs.bd.luckydog.core.R;

import flow.frame.async.TaskIndicator;

/** A loading prompt that blocks the screen while work for it runs. */
public class BlockIndicator implements TaskIndicator {

    private final Activity mActivity;
    private ProgressDialog mDialog;

    public BlockIndicator(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void show() {
        // No dialog is shown for an activity that is finishing.
        if (mDialog == null && !mActivity.isFinishing()) {
            mDialog = ProgressDialog.show(mActivity, null, mActivity.getString(R.string.luckydog_loading), true, false);
        }
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
