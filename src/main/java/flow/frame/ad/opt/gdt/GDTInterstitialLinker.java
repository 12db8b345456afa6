/*
 * Adapts the unified interstitial SDK's listener to OutAdLinker. Receive, no-ad, open, click and
 * close events are forwarded to the matching invoke methods, while exposure and leaving the
 * application are only logged. Unlike the reward linker, each caller creates its own instance, and
 * every instance uses the class tag.
 */
package flow.frame.ad.opt.gdt;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import flow.frame.ad.opt.OutAdLinker;
import flow.frame.util.FlowLog;

@SuppressWarnings("all")
public class GDTInterstitialLinker extends OutAdLinker implements UnifiedInterstitialADListener {

    public static final String TAG = "GDTInterstitialLinker";

    public GDTInterstitialLinker() {
        super(TAG);
    }

    @Override
    public void onADReceive() {
        FlowLog.d(TAG, "onADReceive: ");
        invokeOutLoadSuccess(false);
    }

    @Override
    public void onNoAD(AdError adError) {
        int code = adError.getErrorCode();
        FlowLog.d(TAG, "onNoAD: code=" + code + " , msg=" + adError.getErrorMsg());
        // Only the SDK's numeric code is passed on as the failure reason, and the message is
        // logged and then dropped.
        invokeOutLoadFailed(code);
    }

    @Override
    public void onADOpened() {
        FlowLog.d(TAG, "onADOpened: ");
        // Opening, not exposure, is the event reported as the ad being shown.
        invokeOutLoaderOnAdShowed();
    }

    @Override
    public void onADExposure() {
        FlowLog.d(TAG, "onADExposure: ");
    }

    @Override
    public void onADClicked() {
        FlowLog.d(TAG, "onADClicked: ");
        invokeOutLoaderOnAdClicked();
    }

    @Override
    public void onADLeftApplication() {
        FlowLog.d(TAG, "onADLeftApplication: ");
    }

    @Override
    public void onADClosed() {
        FlowLog.d(TAG, "onADClosed: ");
        invokeOutLoaderOnAdClosed();
    }
}
