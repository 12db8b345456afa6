/*
 * Drives the data side of a scratch-card raffle screen. It reads an event, the server's raffle
 * response and a bonus award from the host intent, builds the card layout, and on completion
 * claims the reward and shows the result. onCreate parses and checks the extras, then asks the
 * view side to display the event with getRaffle(), which builds its Raffle once and caches it.
 * complete() reports statistics and posts a retrying claim. On success it refreshes slot and
 * lottery state and opens a RaffleDialog, whose continue button either starts a rewarded video
 * through tryShowAd or saves the lottery time and finishes the host.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.cs.bd.luckydog.core.activity.base.SimpleAdDataFun;
import com.cs.bd.luckydog.core.db.earn.Lottery;
import com.cs.bd.luckydog.core.helper.LotteryHelper;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.api.SafeClaimAction;
import com.cs.bd.luckydog.core.http.bean.ClaimRespV2;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.WinAward;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.RewardBroadcastReceiver;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.player.UnityPlayerActivity;

import flow.frame.util.RandomUtil;
import flow.frame.util.callback.Callback;

import java.util.List;

import org.tracking.AppConfig;
import org.tracking.AppUtils2;
import org.tracking.EventLogger;

public class RaffleDataFun extends SimpleAdDataFun implements IRaffleDataFun {

    private static final String TAG = "RaffleDataFun";

    private Event mLottery;
    /**
     * The award the response holds for this event's id; null marks a miss card, and both getRaffle
     * and complete branch on it.
     */
    private WinAward mLotteryAward;
    private WinAward mBonusAward;
    private Raffle mRaffle;
    private RaffleResp mRaffleResp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getHost().getIntent();
        // Each extra is a string that the matching from factory parses.
        mLottery = Event.from(intent.getStringExtra("lottery"));
        mRaffleResp = RaffleResp.from(intent.getStringExtra("raffle_response"));
        mLotteryAward = mRaffleResp.getAward(mLottery.getId());
        mBonusAward = WinAward.from(intent.getStringExtra("bonus_award"));

        // mLotteryAward is left unchecked on purpose, because null is the normal miss case.
        if (mLottery == null
                || mRaffleResp == null
                || mBonusAward == null) {
            throw new IllegalStateException("Data exception");
        }

        // The first getRaffle call builds and caches the card that the view displays.
        getEvent(IRaffleViewFun.class).display(mLottery, getRaffle());
    }

    @Override
    public Raffle getRaffle() {

        // The card is built once and reused, so the symbols stay the same across calls.
        if (mRaffle == null) {
            Event lottery = this.mLottery;
            WinAward normal = this.mLotteryAward;
            WinAward bonus = this.mBonusAward;

            Lottery conf = lottery.pickLottery();
            int icon = conf.mIcon;
            Integer lightImg = conf.mHitImg;

            // The event's own dark image is removed so the filler symbols differ from it; two
            // distinct dark images are then drawn without replacement, which needs at least two
            // left in the list.
            List<Integer> allDark = Lottery.getDarkImgList();
            allDark.remove((Integer) conf.mDarkImg);
            Integer[] darkArr = new Integer[2];
            for (int i = 0; i < darkArr.length; i++) {
                int pos = RandomUtil.nextInt(allDark.size());
                darkArr[i] = allDark.remove(pos);
            }

            int[] imgArr = new int[MainRaffleLayout.GRID_COUNT];

            // A match means three equal symbols. A hit places three light images plus a pair and a
            // single dark, while a miss places two light images and two dark pairs, so no symbol
            // appears three times.
            if (normal != null) {
                //Hit
                imgArr[0] = lightImg;
                imgArr[1] = lightImg;
                imgArr[2] = lightImg;
                imgArr[3] = darkArr[0];
                imgArr[4] = darkArr[0];
                imgArr[5] = darkArr[1];
            } else {
                //Miss
                imgArr[0] = lightImg;
                imgArr[1] = lightImg;
                imgArr[2] = darkArr[0];
                imgArr[3] = darkArr[0];
                imgArr[4] = darkArr[1];
                imgArr[5] = darkArr[1];
            }

            // Shuffling only moves positions and keeps each symbol's count, so the hit or miss
            // outcome is unchanged.
            RandomUtil.shuffleIn(imgArr);

            mRaffle = new Raffle(normal, icon, imgArr, bonus);
        }

        return mRaffle;
    }

    @Override
    public void complete() {
        // These are copied into final locals so the anonymous callbacks below can capture them.
        final RaffleResp resp = this.mRaffleResp;
        final Event lottery = this.mLottery;
        final WinAward normal = this.mLotteryAward;
        final WinAward bonus = this.mBonusAward;
        // Passes "1" when the event supports lottery, otherwise "2".
        Statistics.uploadscratcherUpResult(getResContext(),lottery.pickLottery().getTabCategory(), lottery.isSupportLottery() ? "1" : "2");
        Statistics.uploadscratcherBottomResult(getResContext(),lottery.pickLottery().getTabCategory());

        // The claim runs through the blocking retry path, and everything that follows happens only
        // after a successful claim response.
        postBlockRetryAction(new SafeClaimAction(resp), new Callback<ClaimRespV2>() {
            @Override
            public void onCall(ClaimRespV2 claimResp) {
                // Slot and lottery state are consumed first and the slot is reloaded afterwards,
                // so the reload sees the consumed state.
                SlotHelper.getInstance(getResContext()).get().consume(null);
                LotteryHelper.getInstance(getResContext()).consumeAll();

                SlotHelper.getInstance(getResContext()).get().load();
                final RaffleDialog dialog = new RaffleDialog(getHost());

                final int id = lottery.getId();
                // The id and time are captured at claim success but saved only on the no-ad path
                // of the continue button.
                final long time = lottery.mapNowTimestamp();
                LogUtils.d(TAG, "complete: 刮卡结束；活动Id：", id, ", 刮卡结束时间：", time);

                // When the server forces points, both awards shown are replaced with tokens for
                // the returned point value; a miss card stays a miss.
                if (claimResp.isForceUsePoint()) {
                    dialog.setAward(normal != null ? normal.forceToken(claimResp.getPoint()) : null, bonus.forceToken(claimResp.getPoint()));
                } else {
                    dialog.setAward(normal, bonus);
                }
                dialog.setContinueListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Statistics.uploadScratcherContinue(getResContext(), String.valueOf(lottery.getSequence()));
                        // When a rewarded video is available, the host stays open and finishes
                        // from the video callback, and the last lottery time is not saved there.
                        if(!tryShowAd()){
                            Configs.getInstance(getResContext()).getCtrlConfig().saveLastLotteryTime(id, time);
                            getHost().finish();
                        }
                    }
                });
                dialog.show();
                Statistics.uploadScratcherRewardShow(getResContext(),lottery.pickLottery().getTabCategory());
                // Broadcasts the response's first award together with the code 3.
                RewardBroadcastReceiver.send(getResContext(), resp.getFirstAward(), 3);
            }
        }, new Callback<Throwable>(){
            @Override
            public void onCall(Throwable data) {

            }
        });
    }

    /**
     * Returns true as soon as a rewarded video reports that it is available; the show itself is
     * posted to the main thread, so true does not mean the video played. Otherwise it shows a
     * toast and returns false.
     */
    public boolean tryShowAd() {
        boolean adAvail = false;
        EventLogger.logEvent3("ps_video");
        EventLogger.logEvent3("ps_video_raffle");
        if (IronSource.isRewardedVideoAvailable()) {
            AppUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The static callback is replaced on each call and set before
                    // showRewardedVideo, so video events reach this screen.
                    UnityPlayerActivity.callBack = new UnityPlayerActivity.IronCallBack() {
                        @Override
                        public void intCallBack() {
                        }

                        @Override
                        public void videoCallBack(boolean isCompleted) {
                            // The host finishes only after a completed video, but the interstitial
                            // check below runs whether or not the video completed.
                            if (isCompleted) {
                                getHost().finish();
                            }
                            AppUtils2.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (AppUtils2.isVideoAfterAdAllowed()) {
                                        EventLogger.logEvent3("ps_int");
                                        EventLogger.logEvent3("ps_int_after");
                                        if (IronSource.isInterstitialReady()) {
                                            IronSource.showInterstitial();
                                            EventLogger.logEvent3("ps_int_succ");
                                            EventLogger.logEvent3("ps_int_after_succ");
                                        } else {
                                            EventLogger.logEvent3("ps_int_fail");
                                            EventLogger.logEvent3("ps_int_after_fail");
                                        }
                                    }
                                }
                            });
                        }
                    };
                    EventLogger.logEvent3("ad_video_show_raffle");
                    IronSource.showRewardedVideo();
                    // These success events are logged right after the show call, not when the
                    // video finishes.
                    EventLogger.logEvent3("ps_video_succ");
                    EventLogger.logEvent3("ps_video_raffle_succ");
                }
            });
            adAvail = true;
        } else {
            Toast.makeText(AppConfig.appContext, "Ads is loading,please wait", Toast.LENGTH_SHORT).show();
            EventLogger.logEvent3("ps_video_fail");
            EventLogger.logEvent3("ps_video_raffle_fail");
        }
        return adAvail;
    }

    @Override
    public Event getLottery() {
        return mLottery;
    }

}
