// Stand-in for the maker's ad SDK (com.cs.bd.ad): what a load hands its listener, the module and
// its ads: the SDK's own ads, or (ad type 2) those of an outside network.
package com.cs.bd.ad.bean;

import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

public class AdModuleInfoBean {

    private final int mAdType;
    private final ModuleDataItemBean mModuleDataItemBean;
    private final List<AdInfoBean> mAdInfoList;
    private final List<SdkAdSourceAdWrapper> mSdkAdSourceAdWrappers;

    public AdModuleInfoBean(int adType, ModuleDataItemBean moduleDataItemBean, List<AdInfoBean> adInfoList,
                            List<SdkAdSourceAdWrapper> sdkAdSourceAdWrappers) {
        mAdType = adType;
        mModuleDataItemBean = moduleDataItemBean;
        mAdInfoList = adInfoList;
        mSdkAdSourceAdWrappers = sdkAdSourceAdWrappers;
    }

    public int getAdType() {
        return mAdType;
    }

    public ModuleDataItemBean getModuleDataItemBean() {
        return mModuleDataItemBean;
    }

    public List<AdInfoBean> getAdInfoList() {
        return mAdInfoList;
    }

    public List<SdkAdSourceAdWrapper> getSdkAdSourceAdWrappers() {
        return mSdkAdSourceAdWrappers;
    }
}
