package com.cs.bd.luckydog.core.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;

import com.cs.bd.luckydog.core.R;

/** A loading prompt that blocks the screen while work for it runs. */
public class BlockIndicator {

    private final Activity mActivity;
    private ProgressDialog mDialog;

    public BlockIndicator(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        if (mDialog == null && !mActivity.isFinishing()) {
            mDialog = ProgressDialog.show(mActivity, null, mActivity.getString(R.string.luckydog_loading), true, false);
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
