package com.cs.bd.subscribe.util.gp;

import android.text.TextUtils;

import com.cs.bd.subscribe.util.Logger;

/**
 * 获取GA ID 任务
 *
 */

class GAIdRetrieveTask implements Runnable {

    final GAId mContext;

    GAIdRetrieveTask(GAId context) {
        mContext = context;
    }

    @Override
    public void run() {
        // The reflective lookup returns null for a null context or when the client call fails; an
        // empty or null id then falls through to the direct AdvertisingIdClient call.
        GpsHelper.AdvertisingInfo advertisingInfo = GpsHelper.fetchAdvertisingInfoSync(mContext.mContext);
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
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(mContext.mContext).getId();
                Logger.d("GAId:service retrieve finish");
            } catch (Exception localException) {
                localException.printStackTrace();
                Logger.w(new String[]{"GAId:service retrieve fail ",localException.toString()});
            }

        } else {
            Logger.d("GAId:sdk retrieve success");
        }

        // Written under the GAId monitor. The value stays null or empty when both lookups fail.
        synchronized (mContext) {
            mContext.mAdvertisingId = advertisingId;
            Logger.i(new String[]{"GAId:retrieved=",mContext.getAdvertisingId()});
        }
    }
}
