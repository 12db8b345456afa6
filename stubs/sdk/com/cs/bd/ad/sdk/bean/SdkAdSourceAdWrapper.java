// Stand-in for the maker's ad SDK (com.cs.bd.ad): an ad object of an outside network (Facebook,
// AdMob, ...) with the key of the placement it came from.
package com.cs.bd.ad.sdk.bean;

public class SdkAdSourceAdWrapper {

    private final String mAppKey;
    private final Object mAdObject;

    public SdkAdSourceAdWrapper(String appKey, Object adObject) {
        mAppKey = appKey;
        mAdObject = adObject;
    }

    @Override
    public String toString() {
        return "source " + mAppKey + " " + mAdObject;
    }
}
