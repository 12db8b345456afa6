/*
 * Initialises the AppMonet bidder SDK with the given application id and with its banner listener
 * disabled. After the first successful call, later calls do nothing, and so does any call with a
 * null key.
 */
package flow.frame.ad.opt.mopub;

import android.content.Context;

import com.monet.bidder.AppMonet;
import com.monet.bidder.AppMonetConfiguration;

import flow.frame.util.FlowLog;

@SuppressWarnings("all")
public class Appmonet {
    /**
     * Set only after AppMonet.init returns, so if init throws the flag stays false and a later
     * call tries again.
     */
    private static volatile boolean sAppMonetInited = false;
    public static void initMonet(Context context, String appKey) {
        if (appKey != null && !sAppMonetInited) {
            final AppMonetConfiguration appMonetConfiguration = new
                    AppMonetConfiguration.Builder()
                    .applicationId(appKey)
                    .disableBannerListener(true)
                    .build();
            // The application context is passed, not the caller's context, so the SDK keeps no
            // reference to a short-lived context such as an activity.
            AppMonet.init(context.getApplicationContext(), appMonetConfiguration);
            FlowLog.d("AppMonet", "init AppMonet");
            sAppMonetInited = true;
        }
    }
}
