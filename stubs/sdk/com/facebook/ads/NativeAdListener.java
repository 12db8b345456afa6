// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a native ad's listener, which
// is also told when the ad's media are downloaded.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
