/*
 * Puts the Unity player in as the content view and feeds it two kinds of events: IronSource ad
 * closes go to whatever callBack is set at that moment, and lucky-dog awards go to Unity as JSON
 * text. The rewarded flag links two IronSource events: it is set when the reward fires, then read
 * and cleared when the video closes. Both receivers are registered in onCreate and unregistered in
 * onDestroy.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

import com.cs.bd.luckydog.core.http.bean.WinAward;
import com.cs.bd.luckydog.core.util.RewardBroadcastReceiver;
import com.cs.bd.luckydog.core.util.SlotBroadcastReceiver;
import com.ironsource.mediationsdk.IronSource;

/**
 * The game's launcher activity: it shows the Unity player and owns the IronSource ads. The lucky-dog
 * screens set {@link #callBack} before they show a video or an interstitial; it is called when that
 * ad closes. The awards the lucky-dog screens send go on to the game object "LuckyDog" (OnReward,
 * OnSlotReward) as {"scene":..,"award":..}.
 */
public class UnityPlayerActivity extends Activity {

    public interface IronCallBack {
        void videoCallBack(boolean isRewarded);

        void intCallBack();
    }

    /**
     * Static and shared by every instance, so a later assignment replaces the earlier one; while
     * it is null, closes go unreported.
     */
    public static IronCallBack callBack;

    protected UnityPlayer mUnityPlayer;
    private boolean mRewarded;
    private final RewardBroadcastReceiver mRewardReceiver = new RewardBroadcastReceiver() {
        @Override
        protected void onAward(WinAward award, int scene) {
            UnityPlayer.UnitySendMessage("LuckyDog", "OnReward", message(award, scene));
        }
    };
    private final SlotBroadcastReceiver mSlotReceiver = new SlotBroadcastReceiver() {
        @Override
        protected void onAward(WinAward award, int scene) {
            UnityPlayer.UnitySendMessage("LuckyDog", "OnSlotReward", message(award, scene));
        }
    };

    private static String message(WinAward award, int scene) {
        // The award's toJson text is put in as is, so scene 2 gives {"scene":2,"award":...}.
        return "{\"scene\":" + scene + ",\"award\":" + award.toJson() + "}";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        IronSource.setRewardedVideoListener(new IronSource.RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdRewarded() {
                mRewarded = true;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // The flag is read and cleared before the callback runs, so the next video starts
                // unrewarded even if the callback throws; a close with no rewarded event before it
                // reports false.
                boolean rewarded = mRewarded;
                mRewarded = false;
                if (callBack != null) {
                    callBack.videoCallBack(rewarded);
                }
            }
        });
        IronSource.setInterstitialListener(new IronSource.InterstitialListener() {
            @Override
            public void onInterstitialAdClosed() {
                if (callBack != null) {
                    callBack.intCallBack();
                }
            }
        });
        IronSource.init(this);
        mRewardReceiver.register(this);
        mSlotReceiver.register(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mRewardReceiver);
        unregisterReceiver(mSlotReceiver);
        super.onDestroy();
    }
}
