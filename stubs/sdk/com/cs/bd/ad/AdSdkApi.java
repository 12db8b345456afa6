// Stand-in for the maker's ad SDK (com.cs.bd.ad): no ad server is reached. A load answers at once
// with as many of the SDK's own ads as were asked for, in the module asked for; the statistics
// that the SDK would upload, and its request, go to the log (tag AdSdkApi).
package com.cs.bd.ad;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.bean.ModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.cs.bd.commerce.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AdSdkApi {

    private static final String TAG = "AdSdkApi";

    public static void initSDK(Context context) {
        AdSdkManager.sIsInit = true;
    }

    /** The day of use at time, counted from the app's first install (that day is day 1). */
    public static int calculateCDays(Context context, long time) {
        long installTime = AppUtils.getMyAppInstallTime(context, time);
        return (int) ((time - installTime) / DateUtils.DAY_IN_MILLIS) + 1;
    }

    public static void loadAdBean(AdSdkParamsBuilder params) {
        Log.i(TAG, "load module " + params.mVirtualModuleId + " tab " + params.mTabCategory + " buychannel "
                + params.mBuyChannel + " userfrom " + params.mUserFrom + " cdays " + params.mCdays + " count "
                + params.mReturnAdCount);
        List<AdInfoBean> ads = new ArrayList<AdInfoBean>();
        for (int i = 0; i < params.mReturnAdCount; i++) {
            ads.add(new AdInfoBean(params.mVirtualModuleId, i));
        }
        params.mLoadAdvertDataListener.onAdInfoFinish(false,
                new AdModuleInfoBean(1, new ModuleDataItemBean(params.mVirtualModuleId), ads, null));
    }

    public static void showAdvert(Context context, AdInfoBean adInfoBean, String tabCategory, String remark) {
        Log.i(TAG, "show " + adInfoBean + " tab " + tabCategory);
    }

    public static void clickAdvertWithDialog(Context context, AdInfoBean adInfoBean, String tabCategory,
                                             String remark, boolean isShowDialog) {
        Log.i(TAG, "click " + adInfoBean + " tab " + tabCategory);
    }

    public static void sdkAdShowStatistic(Context context, ModuleDataItemBean moduleDataItemBean,
                                          SdkAdSourceAdWrapper sourceAdWrapper, String tabCategory) {
        Log.i(TAG, "show module " + moduleDataItemBean.getModuleId() + " " + sourceAdWrapper + " tab " + tabCategory);
    }

    public static void sdkAdClickStatistic(Context context, ModuleDataItemBean moduleDataItemBean,
                                           SdkAdSourceAdWrapper sourceAdWrapper, String tabCategory) {
        Log.i(TAG, "click module " + moduleDataItemBean.getModuleId() + " " + sourceAdWrapper + " tab " + tabCategory);
    }
}
