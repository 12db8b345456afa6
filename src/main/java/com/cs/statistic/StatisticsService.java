package com.cs.statistic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The bound service through which the maker's other apps read this app's shared values. */
public class StatisticsService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new StatisticsInterfaceStub(this);
    }
}
