package com.cs.bd.luckydog.core.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * One part of a screen (its data or its views). The host activity hands each part its life cycle,
 * and the parts reach each other through getEvent, by the interface they implement.
 */
public abstract class AbsFun {

    private FunActivity mHost;

    void attach(FunActivity host) {
        mHost = host;
    }

    public FunActivity getHost() {
        return mHost;
    }

    public Activity getActivity() {
        return mHost;
    }

    public Context getResContext() {
        return mHost;
    }

    /** The part of this screen that implements the given interface. */
    public <T> T getEvent(Class<T> type) {
        return mHost.getEvent(type);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
