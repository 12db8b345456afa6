/*
 * Fetches the Google advertising ID off the main thread through AdvertisingIdClient, returning it
 * or the fallback UNABLE-TO-RETRIEVE when no info, a null id or any exception comes back.
 */
package com.cs.statistic;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * 获取GA id 的后台任务
 */

class GoogleAdsIdTask extends AsyncTask<Context, Void, String> {

    @Override
    protected String doInBackground(Context... params) {
        String id;
        try {
            // Only params[0] is read; calling execute with no Context throws inside the try and
            // yields the fallback.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(params[0].getApplicationContext());
            if (adInfo == null) {
                return "UNABLE-TO-RETRIEVE";
            }
            String adId = adInfo.getId();
            if (adId == null) {
                id = "UNABLE-TO-RETRIEVE";
            } else {
                id = adId;
            }
            return id;
        } catch (Exception e) {
            return "UNABLE-TO-RETRIEVE";
        }
    }
}
