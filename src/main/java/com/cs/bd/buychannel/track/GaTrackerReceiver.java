package com.cs.bd.buychannel.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The manifest's receiver of the Play Store's INSTALL_REFERRER broadcast; GaTrackerImpl handles it.
 */
public class GaTrackerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GaTrackerImpl.onReceive(context, intent);
    }
}
