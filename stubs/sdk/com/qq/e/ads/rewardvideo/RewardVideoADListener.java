// Stand-in for the GDT (Tencent) ad SDK's rewarded video listener: the callbacks the app's linker
// implements. No GDT ad is loaded here; the app's ad code or a test calls them.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onReward();

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(AdError adError);
}
