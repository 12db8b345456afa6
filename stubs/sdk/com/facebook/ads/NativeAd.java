// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), in its newer form: a native
// ad takes only a NativeAdListener. Nothing is loaded.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {

    private final Context mContext;
    private final String mPlacementId;
    private NativeAdListener mListener;

    public NativeAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        mListener = listener;
    }
}
