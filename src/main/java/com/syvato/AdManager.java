/*
 * Wraps the ad SDK behind one shared instance. getInstance creates that instance with the first
 * context it receives, and setLoadAdData stores the user origin and buy channel that every load
 * uses, so it should be called before loading. The public loadAdBean turns sdkFuncId into the
 * "from" string and checks AdSdkManager.sIsInit. If the SDK is initialised, loadAdBeanData
 * configures AdSdkParamsBuilder and calls AdSdkApi.loadAdBean. If not, it reports a failure to the
 * listener and to AdStateMsg. The static show and click helpers route by ad type: type 2 goes
 * through an SDK-source wrapper, and any other type goes through an AdInfoBean.
 */
package com.syvato;

import android.content.Context;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

/**
 * <br>
 * 类描述:广告SDK集成处理类
 * <br>
 */
public class AdManager {

    /**
     * Set on the first getInstance call. Later calls return it and ignore their context argument.
     */
    private static AdManager sAdManager = null;

    private Context mContext;

    /**
     * These stay 0 and null until setLoadAdData runs, and loadAdBeanData passes whatever they hold
     * at that moment.
     */
    private int mUserFrom;
    private String mBuyChannel;

    private AdManager(Context context) {
        mContext = context;
    }

    public static int calculateCDays(Context context, long time) {
        return AdSdkApi.calculateCDays(context, time);
    }

    /**
     * Returns without action when the wrapper or its bean is null. sdkFuncId is sent as its
     * decimal string, so 1234 becomes "1234".
     */
    public static void clickAdStatistic(Context context, int sdkFuncId, AdWrapper adWrapper) {
        if (adWrapper == null) {
            return;
        }
        AdModuleInfoBean adModuleInfoBean = adWrapper.mBean;
        if (adModuleInfoBean == null) {
            return;
        }
        // The return after this branch keeps type-2 ads off the AdInfoBean path, even when no
        // source wrapper is found.
        if (adModuleInfoBean.getAdType() == 2) {
            SdkAdSourceAdWrapper sourceAdWrapper = LoadAdvertDataUtil.getAdSourceAdWrapper(adModuleInfoBean);
            if (sourceAdWrapper != null) {
                AdSdkApi.sdkAdClickStatistic(context, adModuleInfoBean.getModuleDataItemBean(), sourceAdWrapper, String
                        .valueOf(sdkFuncId));
            }
            return;
        }

        AdInfoBean adInfoBean = LoadAdvertDataUtil.getAdInfoBean(adModuleInfoBean);
        if (adInfoBean != null) {
            AdSdkApi.clickAdvertWithDialog(context, adInfoBean, String.valueOf(sdkFuncId), null, false);
        }
    }

    public static AdManager getInstance(Context context) {
        if (sAdManager == null) {
            sAdManager = new AdManager(context);
        }

        return sAdManager;
    }

    /**
     * When the SDK is not initialised, the listener gets AD_SDK_NO_INIT (-10), and the same code
     * is logged through AdStateMsg.
     */
    private void loadAdBean(final int sdkFuncId, final int count, final String from, final AdSdkManager.ILoadAdvertDataListener listener, final AdSdkManager.IAdControlInterceptor adControlInterceptor) {
        if (AdSdkManager.sIsInit) {
            loadAdBeanData(sdkFuncId, count, from, listener, adControlInterceptor);
        } else {
            listener.onAdFail(AdStateMsg.AD_SDK_NO_INIT);
            AdStateMsg.showAdFailMsg(AdStateMsg.AD_SDK_NO_INIT);
        }
    }

    /**
     * Follows the same null checks and type-2 routing as clickAdStatistic, but records an
     * impression instead of a click.
     */
    public static void showAdStatistic(Context context, int sdkFuncId, AdWrapper adWrapper) {
        if (adWrapper == null) {
            return;
        }

        AdModuleInfoBean adModuleInfoBean = adWrapper.mBean;
        if (adModuleInfoBean == null) {
            return;
        }

        if (adModuleInfoBean.getAdType() == 2) {
            SdkAdSourceAdWrapper sourceAdWrapper = LoadAdvertDataUtil.getAdSourceAdWrapper(adModuleInfoBean);
            if (sourceAdWrapper != null) {
                AdSdkApi.sdkAdShowStatistic(context, adModuleInfoBean.getModuleDataItemBean(), sourceAdWrapper, String.valueOf(sdkFuncId));
            }
            return;
        }

        AdInfoBean adInfoBean = LoadAdvertDataUtil.getAdInfoBean(adModuleInfoBean);
        if (adInfoBean != null) {
            AdSdkApi.showAdvert(context, adInfoBean, String.valueOf(sdkFuncId), null);
        }
    }

    /**
     * Computes cdays from the current time and discards the result.
     */
    public void isInterfaceAdSdk() {
        AdManager.calculateCDays(mContext, System.currentTimeMillis());
    }

    //加载广告
    public void loadAdBean(int sdkFuncId, int count, final AdSdkManager.ILoadAdvertDataListener listener) {
        // The "from" value is always the function id as a string, and no interceptor is passed.
        String from = String.valueOf(sdkFuncId);
        loadAdBean(sdkFuncId, count, from, listener, null);
    }

    /**
     * Public, so a direct call skips the sIsInit check done by the private loadAdBean.
     */
    public void loadAdBeanData(int sdkFuncId, int count, String from, AdSdkManager.ILoadAdvertDataListener listener, AdSdkManager.IAdControlInterceptor adControlInterceptor) {

        AdSdkParamsBuilder.Builder builder = new AdSdkParamsBuilder.Builder(mContext, sdkFuncId, mBuyChannel,
                mUserFrom, from, listener);

        // Banners and icons are not downloaded, while both pre-resolve options are turned on.
        builder.isNeedDownloadBanner(false);
        builder.isNeedDownloadIcon(false);
        builder.isNeedPreResolve(true);
        builder.isPreResolveBeforeShow(true);
        builder.buyuserchannel(mBuyChannel);
        builder.returnAdCount(count);
        builder.adControlInterceptor(adControlInterceptor);
        // cdays is recomputed from the clock on every load.
        builder.cdays(calculateCDays(mContext, System.currentTimeMillis()));

        AdSdkApi.loadAdBean(builder.build());
    }

    /**
     * Overwrites both values, and the change affects only loads that start after this call.
     */
    public void setLoadAdData(int userFrom, String buyChannel) {
        mUserFrom = userFrom;
        mBuyChannel = buyChannel;
    }
}
