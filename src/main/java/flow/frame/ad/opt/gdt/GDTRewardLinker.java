/*
 * Bridges RewardVideoADListener callbacks to OutAdLinker. Load, show, click, video completion and
 * close are forwarded to the matching invoke methods, and an error becomes a load failure that
 * carries the SDK's code. Video caching, exposure and reward are only logged. The constructor is
 * private, so the eagerly built INSTANCE is the only object, and every reward-video load that uses
 * it reports through that one linker.
 */
package flow.frame.ad.opt.gdt;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import flow.frame.ad.opt.OutAdLinker;
import flow.frame.util.FlowLog;

@SuppressWarnings("all")
public class GDTRewardLinker extends OutAdLinker implements RewardVideoADListener {

    public static final String TAG = "GDTRewardLinker";

    /**
     * Created when the class is first initialised, and shared by every caller.
     */
    public static final GDTRewardLinker INSTANCE = new GDTRewardLinker();

    private GDTRewardLinker() {
        super(TAG);
    }

    @Override
    public void onADLoad() {
        FlowLog.d(TAG, "onADLoad: ");
        invokeOutLoadSuccess(false);
    }

    @Override
    public void onVideoCached() {
        FlowLog.d(TAG, "onVideoCached: ");
    }

    @Override
    public void onADShow() {
        FlowLog.d(TAG, "onADShow: ");
        invokeOutLoaderOnAdShowed();
    }

    @Override
    public void onADExpose() {
        FlowLog.d(TAG, "onADExpose: ");
    }

    @Override
    public void onReward() {
        // The reward itself is not forwarded, so listeners on the linker learn of it only through
        // the video-finish and close events.
        FlowLog.d(TAG, "onReward: ");
    }

    @Override
    public void onADClick() {
        FlowLog.d(TAG, "onADClick: ");
        invokeOutLoaderOnAdClicked();
    }

    @Override
    public void onVideoComplete() {
        FlowLog.d(TAG, "onVideoComplete: ");
        // This is the only callback mapped to the video-play-finish event.
        invokeOutLoaderOnAdVideoPlayFinish();
    }

    @Override
    public void onADClose() {
        FlowLog.d(TAG, "onADClose: ");
        invokeOutLoaderOnAdClosed();
    }

    @Override
    public void onError(AdError adError) {
        FlowLog.d(TAG, "onError: ");
        int code = adError.getErrorCode();
        FlowLog.d(TAG, "onError: 加载失败， code =" + code + ", msg=" + adError.getErrorMsg());
        // The SDK's code is passed on as the failure reason, and the message goes only to the log.
        invokeOutLoadFailed(code);
    }
}
