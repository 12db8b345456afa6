/*
 * Drives the data side of the detail screen: it fetches the event list and user credit, opens
 * lottery cards, spins the slot and claims slot rewards, and hands every result to the view
 * through getEvent(IDetailViewFun.class). The lifecycle sets when data is fetched: onCreate
 * fetches from the server, while onResume redisplays the cached mResult and re-requests credit.
 * mResult is shared state, and openPage reads its bonus card, so opening a page before the first
 * fetch succeeds shows only a network error toast. A finished rewarded video resets a lottery
 * card's timer, and a slot reward is claimed on the server before the ticket and card consume
 * calls, the reload and the reward dialog run.
 */
package com.cs.bd.luckydog.core.activity.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.cs.bd.luckydog.core.activity.base.SimpleAdDataFun;
import com.cs.bd.luckydog.core.activity.raffle.RaffleActivity;
import com.cs.bd.luckydog.core.activity.slot.dialog.SpinSlotRewardDialog;
import com.cs.bd.luckydog.core.activity.slot.toast.CustomToast;
import com.cs.bd.luckydog.core.ad.ILuckyAdRequester;
import com.cs.bd.luckydog.core.helper.LotteryHelper;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.api.ApiException;
import com.cs.bd.luckydog.core.http.api.EventsAction;
import com.cs.bd.luckydog.core.http.api.SafeClaimAction;
import com.cs.bd.luckydog.core.http.api.UserInfoActionV2;
import com.cs.bd.luckydog.core.http.bean.ClaimRespV2;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.player.UnityPlayerActivity;

import org.tracking.AppConfig;
import org.tracking.AppUtils2;
import org.tracking.EventLogger;

import java.util.concurrent.atomic.AtomicInteger;

import flow.frame.async.TaskListenerImpl;
import flow.frame.util.DataUtil;
import flow.frame.util.callback.Callback;

public class DetailDataFun extends SimpleAdDataFun implements IDetailDataFun {

    public static final String TAG = "DetailDataFun";
    /**
     * Last Events returned by EventsAction; it stays null until the first fetch succeeds and is
     * read by reloadList(false) and openPage.
     */
    public Events mResult;
    /**
     * Counts slot claims made through this instance, starting at 0; the value before each
     * increment goes into the completion statistics.
     */
    private final AtomicInteger continuousSlotCount = new AtomicInteger();

    /**
     * True only between onResume and onPause, so onSlotReward drops rewards that arrive while the
     * screen is not in front.
     */
    private boolean isFront = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing true makes a server fetch and may auto-open the first lottery card.
        reloadList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing false only redisplays the cached list, so returning to the screen makes no list
        // request; credit is still re-requested from the server.
        reloadList(false);
        refreshCredit();
        isFront = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    public void reloadList(boolean isFromAd) {
        if (isFromAd) {
            postBlockRetryAction(new EventsAction(), new Callback<Events>() {
                @Override
                public void onCall(Events v) {
                    mResult = v;
                    // The once flag is saved before openPage runs, so the auto open is tried at
                    // most once, even when openPage then stops for lack of a bonus card.
                    if (!Configs.getInstance(getResContext()).getCtrlConfig().isOnceAutoOpenLottery()) {
                        LogUtils.d(TAG, "onCall: 从未自动打开过刮刮卡");
                        Event event = DataUtil.getFirst(v.getLotteries());
                        if (event != null) {
                            LogUtils.d(TAG, "onCall: 主动发起刮刮卡打开操作，并设置标志位为已完成");
                            Configs.getInstance(getResContext()).getCtrlConfig().setOnceAutoOpenLottery();
                            openPage(event);
                        } else {
                            LogUtils.d(TAG, "onCall: 尝试自动打开刮刮卡但是无法从服务器获取到刮刮卡数据");
                        }
                    }
                    getEvent(IDetailViewFun.class).display(v);
                    // Passes each fresh event list to SlotHelper as well, besides the view.
                    SlotHelper.getInstance(getResContext()).refreshIf(v);
                }
            });
        } else if (mResult != null) {
            getEvent(IDetailViewFun.class).display(mResult);
        } else {
            getEvent(IDetailViewFun.class).notifyList();
        }
    }

    @Override
    public void refreshCredit() {
        // The view first gets null, then gets it again with the UserInfoV2 once the request
        // succeeds.
        getEvent(IDetailViewFun.class).refreshCredit(null);
        postToastAction(new UserInfoActionV2(), new Callback<UserInfoV2>() {
            @Override
            public void onCall(UserInfoV2 v) {
                getEvent(IDetailViewFun.class).refreshCredit(v);
            }
        });
    }

    @Override
    public void refreshLottery(final int index, final Event event) {
        // The timestamp is taken at tap time, so the refresh record later added is keyed to the
        // tap, not to the moment the video ends.
        final long mapNowTimestamp = event.mapNowTimestamp();
        AppUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                //点击视频刮刮卡打点
                EventLogger.logEvent3("ps_video");
                EventLogger.logEvent3("ps_video_lottery");

                //展示激励视频广告
                if (IronSource.isRewardedVideoAvailable()) {

                    // This is a static field, so each tap replaces the previous handler and only
                    // the latest card receives the video result.
                    UnityPlayerActivity.callBack = new UnityPlayerActivity.IronCallBack() {
                        @Override
                        public void intCallBack() {

                        }

                        @Override
                        public void videoCallBack(boolean isReward) {
                            // Only a completed reward saves -1 as this event's last lottery time,
                            // records a refresh under the captured timestamp with
                            // event.pickLottery(), and redraws the item at index.
                            if (isReward) {
                                //视频广告看完奖励刮刮卡
                                Configs.getInstance(getResContext())
                                        .getCtrlConfig()
                                        .saveLastLotteryTime(event.getId(), -1L);
                                //增加刮刮卡刷新刷新的次数
                                Configs.getInstance(getResContext())
                                        .getEarnConfig()
                                        .addLotteryRefreshRecordAndGet(mapNowTimestamp, event.pickLottery());
                                //刷新刮刮卡
                                getEvent(IDetailViewFun.class).refreshLotteryItem(index);
                            }
                            // Runs whether or not the reward was earned; an interstitial is shown
                            // only when AppUtils2 allows it and IronSource reports one ready.
                            AppUtils2.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (AppUtils2.isVideoAfterAdAllowed()) {
                                        EventLogger.logEvent3("ps_int");
                                        EventLogger.logEvent3("ps_int_after");
                                        if (IronSource.isInterstitialReady()) {
                                            //Show插页广告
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

                    //广告曝光打点
                    EventLogger.logEvent3("ad_video_show_lottery");
                    // The success events below are logged right after the show call, not when the
                    // video finishes.
                    IronSource.showRewardedVideo();
                    EventLogger.logEvent3("ps_video_succ");
                    EventLogger.logEvent3("ps_video_lottery_succ");
                } else {
                    Toast.makeText(AppConfig.appContext, "Ads is loading,please wait", Toast.LENGTH_SHORT).show();
                    EventLogger.logEvent3("ps_video_fail");
                    EventLogger.logEvent3("ps_video_lottery_fail");
                }
            }
        });
    }

    @Override
    public ILuckyAdRequester refreshSlotAd() {
        // Hands back whatever ad requester getAd() currently has loaded.
        return getAd().getLoaded();
    }

    @Override
    public void openPage(final Event event) {
        Event bonus = null;
        if (mResult != null) {
            bonus = mResult.getBonus();
        }
        // The bonus card from the last fetch is required; without it the page never opens and a
        // network error toast is shown.
        if (bonus == null) {
            LogUtils.d(TAG, "openPage: 未从服务器获取到小刮刮卡");
            CustomToast.getInstance().showNetErrToast();
            return;
        }
        final Event finalBonus = bonus;
        // Builds the raffle task for the event plus the bonus card; auto ties it to the host and
        // the indicator comes from the view.
        LotteryHelper.getInstance(getResContext()).get(event, bonus)
                .load().async()
                .auto(getHost(), true)
                .indicator(getEvent(IDetailViewFun.class).obtainTaskIndicator())
                .add(new TaskListenerImpl<RaffleResp>() {
                    @Override
                    public void onSuccess(RaffleResp v) {
                        super.onSuccess(v);
                        // Any null response, or a false from RaffleActivity.startActivity, ends in
                        // the same network error toast.
                        if (v == null || !RaffleActivity.startActivity(getActivity(), event, finalBonus, v)) {
                            CustomToast.getInstance().showNetErrToast();
                        }
                    }
                })
                .exec();
    }

    @Override
    public void raffleSlot() {
        // Loads a slot ticket's raffle response asynchronously under the view's progress
        // indicator.
        SlotHelper.getInstance(getResContext()).get().load().async()
                .auto(getHost(), true)
                .indicator(getEvent(IDetailViewFun.class).obtainTaskIndicator())
                .add(new TaskListenerImpl<RaffleResp>() {
                    @Override
                    public void onSuccess(RaffleResp v) {
                        super.onSuccess(v);
                        LogUtils.d(TAG, "RaffileRespOnSuccess: 获取到的 RaffleResp = " + v);

                        // A null response opens a retry dialog whose callback calls raffleSlot
                        // again, so each confirm starts a new request.
                        if (v == null) {
                            getEvent(IDetailViewFun.class).showAskRetryDialog(new Callback<Void>() {
                                @Override
                                public void onCall(Void v) {
                                    raffleSlot();
                                }
                            });
                        } else if (!getActivity().isFinishing()) {
                            // The spin starts only if the activity is not finishing.
                            getEvent(IDetailViewFun.class).startSlot(v);
                        }
                    }
                })
                .exec();
    }

    @Override
    public void onSlotReward(final RaffleResp resp) {
        final Activity activity = getActivity();
        // Rewards are ignored if there is no activity, it is finishing, or the screen is paused.
        if (activity == null || activity.isFinishing() || !isFront) return;
        postBlockRetryAction(new SafeClaimAction(resp), new Callback<ClaimRespV2>() {
            @Override
            public void onCall(ClaimRespV2 v) {
                // The total is incremented before the statistics read getSlotAllCount, so the
                // uploaded total includes this spin.
                Configs.getInstance(getResContext()).getCtrlConfig().addSlotAllCount();
                //消耗 Slot Ticket
                SlotHelper.getInstance(getResContext()).get().consume(null);
                //消耗小刮刮卡
                LotteryHelper.getInstance(getResContext()).consumeAll();
                //重新加载 Slot Ticket
                SlotHelper.getInstance(getResContext()).get().load();
                Statistics.uploadSlotCompleted(getResContext(), null,
                        String.valueOf(getAndAddSlotCount()), "2",
                        String.valueOf(Configs.getInstance(getResContext()).getCtrlConfig().getSlotAllCount()));
                //弹出 Reward 对话框
                SpinSlotRewardDialog dialog = new SpinSlotRewardDialog(getHost(), "1");
                // When the server forces points, the dialog shows resp.forceToken(v.getPoint()) in
                // place of the original response.
                RaffleResp setResp = v.isForceUsePoint() ? resp.forceToken(v.getPoint()) : resp;
                dialog.setRewardResult(setResp);
                dialog.show();
                // Passing false only redisplays the cached list; credit is fetched from the server
                // again.
                reloadList(false);
                refreshCredit();
            }
        });
    }

    public int getAndAddSlotCount() {
        return continuousSlotCount.getAndIncrement();
    }

    @Override
    public void handleActionException(Throwable t) {
        super.handleActionException(t);
        // Only an ApiException with error code 10001 makes a full server reload; other errors get
        // just the base handling.
        if (t instanceof ApiException && 10001 == ((ApiException) t).mErr) {
            reloadList(true);
        }
    }
}
