// Stand-in for the AppMonet header-bidding SDK: init reaches no server; it logs the application id
// it was given (tag "AppMonetSdk").
package com.monet.bidder;

import android.content.Context;
import android.util.Log;

public class AppMonet {
    public static void init(Context context, AppMonetConfiguration configuration) {
        Log.i("AppMonetSdk", "init applicationId=" + configuration.applicationId
                + " disableBannerListener=" + configuration.disableBannerListener);
    }
}
