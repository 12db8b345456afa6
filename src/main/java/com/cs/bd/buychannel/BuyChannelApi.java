package com.cs.bd.buychannel;

import android.content.Context;

import com.cs.bd.buychannel.buyChannel.manager.ReferrerManager;
import com.cs.bd.buychannel.track.InstallReferrerAPI;
import com.cs.bd.commerce.util.LogUtils;

/**
 * The buy-channel SDK's entry. The app calls init once at start; a referrer that arrived before
 * is kept by ReferrerManager and analysed here.
 */
public class BuyChannelApi {

    public static volatile boolean hasInit = false;

    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        hasInit = true;
        LogUtils.i("buychannelsdk", "[BuyChannelApi::init] done");

        ReferrerManager referrerManager = ReferrerManager.getInstance(appContext);
        String referrer = referrerManager.getReferrerData();
        if (referrer != null) {
            referrerManager.setReferrerData(null);
            GaReceiverUtils.analysistGa(appContext, referrer);
        }

        InstallReferrerAPI.getInstance(appContext);
    }
}
