/*
 * Runnable that fills in a GAId's advertising ID. It tries GpsHelper's reflective lookup first and
 * falls back to AdvertisingIdClient when that gives a null or empty ID. It then stores the result,
 * which may be null, on the GAId while holding that object's lock.
 */
package com.cs.bd.subscribe.util.gp;

import android.text.TextUtils;

import com.cs.bd.subscribe.util.Logger;

/**
 * 获取GA ID 任务
 *
 */

class GAIdRetrieveTask implements Runnable {

    final GAId mGAId;

    GAIdRetrieveTask(GAId gaId) {
        mGAId = gaId;
    }

    @Override
    public void run() {
        GpsHelper.AdvertisingInfo advertisingInfo = GpsHelper.fetchAdvertisingInfoSync(mGAId.mContext);
        String advertisingId;
        if (advertisingInfo != null) {
            advertisingId = advertisingInfo.mAdvertisingId;
        } else {
            advertisingId = null;
        }

        // 应对无法通过sdkJar获取GAId的情况
        if (TextUtils.isEmpty(advertisingId)) {
            Logger.w("GAId:sdk retrieve fail");
            try {
                // A failure here, including a null info object making getId() throw, is caught and
                // leaves advertisingId as it was: null or empty.
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(mGAId.mContext).getId();
                Logger.d("GAId:service retrieve finish");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w(new String[]{"GAId:service retrieve fail ",e.toString()});
            }

        } else {
            Logger.d("GAId:sdk retrieve success");
        }

        // Writing under the GAId's monitor means readers that synchronize on the same object see
        // the completed value.
        synchronized (mGAId) {
            mGAId.mAdvertisingId = advertisingId;
            Logger.i(new String[]{"GAId:retrieved=",mGAId.getAdvertisingId()});
        }
    }
}
