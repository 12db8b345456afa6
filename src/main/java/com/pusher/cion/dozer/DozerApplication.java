package com.pusher.cion.dozer;

import android.app.Application;

import com.base.http.HttpClient;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.GaReceiverUtils;
import com.cs.statistic.StatisticsManager;
import com.syvato.AdManager;

import org.tracking.AppConfig;

/** The app's Application: it sets up, once, what the game and the SDKs read as already there. */
public class DozerApplication extends Application {

    /** Where the user came from and the buy channel, as the ad requests carry them. */
    int mUserFrom = 0;
    String mBuyChannel = "organic";

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.appContext = getApplicationContext();
        HttpClient.init(this);
        AdSdkApi.initSDK(this);
        BuyChannelApi.init(this);
        mBuyChannel = getSharedPreferences(GaReceiverUtils.FILE, MODE_PRIVATE)
                .getString(GaReceiverUtils.KEY_BUY_CHANNEL, mBuyChannel);
        AdManager.getInstance(this).setLoadAdData(mUserFrom, mBuyChannel);
        StatisticsManager.init(this);
    }
}
