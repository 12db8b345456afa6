package com.syvato;

import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

import flow.frame.util.DataUtil;

/**
 * <br>
 * 类描述:从广告模块信息中取出要统计的广告
 * <br>
 */
public class LoadAdvertDataUtil {

    /** The first outside network's ad of the module, or null. */
    public static SdkAdSourceAdWrapper getAdSourceAdWrapper(AdModuleInfoBean adModuleInfoBean) {
        return adModuleInfoBean != null ? DataUtil.getFirst(adModuleInfoBean.getSdkAdSourceAdWrappers()) : null;
    }

    /** The first of the ad SDK's own ads in the module, or null. */
    public static AdInfoBean getAdInfoBean(AdModuleInfoBean adModuleInfoBean) {
        return adModuleInfoBean != null ? DataUtil.getFirst(adModuleInfoBean.getAdInfoList()) : null;
    }
}
