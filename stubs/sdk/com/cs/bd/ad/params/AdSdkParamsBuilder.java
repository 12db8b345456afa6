// Stand-in for the maker's ad SDK (com.cs.bd.ad): the parameters of an ad load.
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.manager.AdSdkManager;

public class AdSdkParamsBuilder {

    public final Context mContext;
    public final int mVirtualModuleId;
    public final String mBuyChannel;
    public final int mUserFrom;
    public final String mTabCategory;
    public final AdSdkManager.ILoadAdvertDataListener mLoadAdvertDataListener;
    public final boolean mIsNeedDownloadBanner;
    public final boolean mIsNeedDownloadIcon;
    public final boolean mIsNeedPreResolve;
    public final boolean mIsPreResolveBeforeShow;
    public final String mBuyuserchannel;
    public final int mReturnAdCount;
    public final AdSdkManager.IAdControlInterceptor mAdControlInterceptor;
    public final int mCdays;

    private AdSdkParamsBuilder(Builder b) {
        mContext = b.mContext;
        mVirtualModuleId = b.mVirtualModuleId;
        mBuyChannel = b.mBuyChannel;
        mUserFrom = b.mUserFrom;
        mTabCategory = b.mTabCategory;
        mLoadAdvertDataListener = b.mListener;
        mIsNeedDownloadBanner = b.mIsNeedDownloadBanner;
        mIsNeedDownloadIcon = b.mIsNeedDownloadIcon;
        mIsNeedPreResolve = b.mIsNeedPreResolve;
        mIsPreResolveBeforeShow = b.mIsPreResolveBeforeShow;
        mBuyuserchannel = b.mBuyuserchannel;
        mReturnAdCount = b.mReturnAdCount;
        mAdControlInterceptor = b.mAdControlInterceptor;
        mCdays = b.mCdays;
    }

    public static class Builder {
        private final Context mContext;
        private final int mVirtualModuleId;
        private final String mBuyChannel;
        private final int mUserFrom;
        private final String mTabCategory;
        private final AdSdkManager.ILoadAdvertDataListener mListener;
        private boolean mIsNeedDownloadBanner;
        private boolean mIsNeedDownloadIcon;
        private boolean mIsNeedPreResolve;
        private boolean mIsPreResolveBeforeShow;
        private String mBuyuserchannel;
        private int mReturnAdCount = 1;
        private AdSdkManager.IAdControlInterceptor mAdControlInterceptor;
        private int mCdays;

        public Builder(Context context, int virtualModuleId, String buyChannel, int userFrom,
                       String tabCategory, AdSdkManager.ILoadAdvertDataListener listener) {
            mContext = context;
            mVirtualModuleId = virtualModuleId;
            mBuyChannel = buyChannel;
            mUserFrom = userFrom;
            mTabCategory = tabCategory;
            mListener = listener;
        }

        public Builder isNeedDownloadBanner(boolean value) {
            mIsNeedDownloadBanner = value;
            return this;
        }

        public Builder isNeedDownloadIcon(boolean value) {
            mIsNeedDownloadIcon = value;
            return this;
        }

        public Builder isNeedPreResolve(boolean value) {
            mIsNeedPreResolve = value;
            return this;
        }

        public Builder isPreResolveBeforeShow(boolean value) {
            mIsPreResolveBeforeShow = value;
            return this;
        }

        public Builder buyuserchannel(String value) {
            mBuyuserchannel = value;
            return this;
        }

        public Builder returnAdCount(int value) {
            mReturnAdCount = value;
            return this;
        }

        public Builder adControlInterceptor(AdSdkManager.IAdControlInterceptor value) {
            mAdControlInterceptor = value;
            return this;
        }

        public Builder cdays(int value) {
            mCdays = value;
            return this;
        }

        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
