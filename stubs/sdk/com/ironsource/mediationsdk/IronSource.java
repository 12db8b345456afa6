// Stand-in for the IronSource ad mediation SDK: no ad network is reached. After init a rewarded
// video and an interstitial are always ready; showing one tells its listener at once that the
// video was rewarded and closed, or that the interstitial closed.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    public interface RewardedVideoListener {
        void onRewardedVideoAdRewarded();

        void onRewardedVideoAdClosed();
    }

    public interface InterstitialListener {
        void onInterstitialAdClosed();
    }

    private static boolean sInit;
    private static RewardedVideoListener sRewardedVideoListener;
    private static InterstitialListener sInterstitialListener;

    public static void init(Activity activity) {
        sInit = true;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sRewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return sInit;
    }

    public static void showRewardedVideo() {
        if (sInit && sRewardedVideoListener != null) {
            sRewardedVideoListener.onRewardedVideoAdRewarded();
            sRewardedVideoListener.onRewardedVideoAdClosed();
        }
    }

    public static boolean isInterstitialReady() {
        return sInit;
    }

    public static void showInterstitial() {
        if (sInit && sInterstitialListener != null) {
            sInterstitialListener.onInterstitialAdClosed();
        }
    }
}
