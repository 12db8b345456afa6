/*
 * Receives install-referrer intents and drops a referrer equal to the previous one. A new referrer
 * is parsed right away through GaReceiverUtils, or handed to ReferrerManager to hold when the SDK
 * is not yet initialized. InstallReferrerAPI feeds it synthetic intents built with these same
 * constants.
 */
package com.cs.bd.buychannel.track;

import android.content.Context;
import android.content.Intent;

import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.GaReceiverUtils;
import com.cs.bd.buychannel.buyChannel.manager.ReferrerManager;
import com.cs.bd.commerce.util.LogUtils;

public class GaTrackerImpl {
    //====const====
    static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    static final String EXTRA_REFERRER = "referrer";
    static final String EXTRA_TAG = "tag";
    //====variable====
    private static String lastReferrer;

    /**
     * 分发渠道广播
     */
    public static void onReceive(Context context, Intent intent) {
        if (intent != null) {
            LogUtils.i("buychannelsdk", "[GaTrackerReceiver::onReceive] intent = " + intent.toString());

            final String referrer = intent.getStringExtra(EXTRA_REFERRER);
            LogUtils.i("buychannelsdk", "[GaTrackerReceiver::onReceive] referrer = " + referrer);

            // 忽略与上一次相同的非空 referrer
            if (referrer == null || !referrer.equals(lastReferrer)) {
                lastReferrer = referrer;

                if (BuyChannelApi.hasInit) {
                    LogUtils.i("buychannelsdk", "[GaTrackerReceiver::onReceive] 接受广播时买量sdk已初始化,直接解析ga");
                    GaReceiverUtils.analysistGa(context, referrer);
                } else {
                    ReferrerManager.getInstance(context).setReferrerData(referrer);
                    LogUtils.i("buychannelsdk", "[GaTrackerReceiver::onReceive] 买量sdk还没初始化,暂时存储ga广播数据,等初始化完毕后处理 ");
                }
            }
        }
    }
}
