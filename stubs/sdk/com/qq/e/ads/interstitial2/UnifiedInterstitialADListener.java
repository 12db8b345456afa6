// Stand-in for the GDT (Tencent) ad SDK's interstitial listener: the callbacks the app's linker
// implements. No GDT ad is loaded here; the app's ad code or a test calls them.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onNoAD(AdError adError);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();
}
