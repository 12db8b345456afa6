/*
 * Supplies data and actions for the slot-machine screen and pushes every result to the view
 * through ISlotViewEvent. pickSlot hands over the raffle result passed in at creation once, and
 * after that loads one asynchronously from SlotHelper. showAd plays an IronSource rewarded video,
 * reports the reward to the view, and may follow it with an interstitial. saveSlotReward claims a
 * finished spin on the server and then refreshes caches, credit, counters and statistics. It also
 * checks the event's daily limit and broadcasts the award. reloadCredit and fetchProportion fetch
 * user data and stock and forward them to the view.
 */
package com.cs.bd.luckydog.core.activity.slot;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.widget.Toast;

import com.cs.bd.luckydog.core.activity.base.SimpleAdDataFun;
import com.cs.bd.luckydog.core.activity.slot.toast.CustomToast;
import com.cs.bd.luckydog.core.helper.LotteryHelper;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.api.ApiException;
import com.cs.bd.luckydog.core.http.api.SafeClaimAction;
import com.cs.bd.luckydog.core.http.api.UserInfoActionV2;
import com.cs.bd.luckydog.core.http.api.UserStockAction;
import com.cs.bd.luckydog.core.http.bean.ClaimRespV2;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.RewardBroadcastReceiver;
import com.cs.bd.luckydog.core.util.SlotBroadcastReceiver;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import flow.frame.util.callback.Callback;
import flow.frame.util.callback.ResultCallback;

import org.tracking.AppConfig;
import org.tracking.AppUtils2;
import org.tracking.EventLogger;

public class SlotDataFun extends SimpleAdDataFun implements ISlotDataEvent {

    public static final String TAG = "SlotDataFun";

    /**
     * The result taken from the strategy event in onCreate. pickSlot returns it once and clears
     * it, so every later pick loads from SlotHelper instead.
     */
    private RaffleResp mResp;
    /**
     * Counts rewards saved by this instance only. getAndAddSlotCount returns the value before
     * incrementing, so the first saved reward reports 0, the next 1, and so on.
     */
    private final AtomicInteger continuousSlotCount = new AtomicInteger();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResp = getEvent(ISloStrategyEvent.class).getSlotPossibility().getBean();
    }

    @Override
    public synchronized void pickSlot() {
        // 优先使用传入配置
        RaffleResp resp = mResp;
        if (null != resp) {
            // Cleared before it is handed on, so a repeated pick cannot deliver the same result
            // twice.
            mResp = null;
            LogUtils.d(TAG, "pickSlot: 当前传入的配置还未使用，直接返回");
            getEvent(ISlotViewEvent.class).onSlotPicked(resp);
        } else {
            // 此时缓存为空, 走获取转盘结果并缓存流程
            LogUtils.d(TAG, "pickSlot: 传入的配置已使用，从Slot缓存中获取数据");
            // Loads the slot result through SlotHelper, using the host and the view's task
            // indicator. The result reaches the view only in the callback below.
            SlotHelper
                    .getInstance(getResContext())
                    .get()
                    .load()
                    .async()
                    .auto(getHost(), true)
                    .indicator(getEvent(ISlotViewEvent.class).obtainTaskIndicator())
                    .add(new Callback<RaffleResp>() {// 获取结果完成后, 消费
                        @Override
                        public void onCall(RaffleResp resp) {
                            getEvent(ISlotViewEvent.class).onSlotPicked(resp);
                        }
                    })
                    .exec();
        }
    }

    @Override
    public boolean showAd() {
        // These attempt events are logged before the availability check, so they count both the
        // success path and the failure path.
        EventLogger.logEvent3("ps_video");
        EventLogger.logEvent3("ps_video_slot");
        boolean showAd = false;
        // Availability is checked on the calling thread, while showing is posted to the main
        // thread. A true return means the show was posted, not that the video finished.
        if (IronSource.isRewardedVideoAvailable()) {
            AppUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The callback goes into a static field, so each showAd replaces the previous
                    // one. It is set before showRewardedVideo so that this video's result reaches
                    // it.
                    UnityPlayerActivity.callBack = new UnityPlayerActivity.IronCallBack() {
                        @Override
                        public void videoCallBack(final boolean isRewarded) {
                            // onAdRewarded runs only when isRewarded is true. The follow-up
                            // interstitial is tried either way.
                            if (isRewarded) {
                                getEvent(ISlotViewEvent.class).onAdRewarded();
                            }
                            // The interstitial is posted back to the main thread and is skipped
                            // unless AppUtils2 allows an ad after the video.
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

                        @Override
                        public void intCallBack() {

                        }
                    };
                    EventLogger.logEvent3("ad_video_show_slot");
                    IronSource.showRewardedVideo();
                    // The success events are logged as soon as the show call returns, not when the
                    // video completes.
                    EventLogger.logEvent3("ps_video_succ");
                    EventLogger.logEvent3("ps_video_slot_succ");
                }
            });
            showAd = true;
        } else {
            // 无广告,失败
            Toast.makeText(AppConfig.appContext, "Ads is loading,please wait", Toast.LENGTH_SHORT).show();
            EventLogger.logEvent3("ps_video_fail");
            EventLogger.logEvent3("ps_video_slot_fail");
        }
        return showAd;
    }

    public int getAndAddSlotCount() {
        return continuousSlotCount.getAndIncrement();
    }

    @Override
    public void saveSlotReward(final RaffleResp slotResp) {
        // Claims the spin's result. The first callback handles success; the second inspects
        // errors.
        postBlockRetryAction(new SafeClaimAction(slotResp), new Callback<ClaimRespV2>() {
            @Override
            public void onCall(ClaimRespV2 claimRespV2) {
                // 刷新转盘数据
                SlotHelper.getInstance(getResContext()).get().consume(null);
                LotteryHelper.getInstance(getResContext()).consumeAll();
                SlotHelper.getInstance(getResContext()).get().load();

                reloadCredit();

                // The persisted total lives in the control config and the per-instance count in
                // this object. Both are sent with the completion statistics below.
                Configs.getInstance(getResContext()).getCtrlConfig().addSlotAllCount();
                int slotNum = getAndAddSlotCount();

                /********统计：弹窗转盘完成******/
                Statistics.uploadShowPopupToast(getActivity(),
                        getEvent(ISlotViewEvent.class).getCurrentStyle(),
                        String.valueOf(slotNum));

                Statistics.uploadSlotCompleted(getResContext(),
                        getEvent(ISlotViewEvent.class).getCurrentStyle(),
                        String.valueOf(slotNum), "1",
                        String.valueOf(Configs.getInstance(getResContext()).getCtrlConfig().getSlotAllCount()));
                // 刷新当前重置配置
                RaffleResp resp = slotResp;
                // When the server forces a point value, resp becomes the forceToken copy carrying
                // that point. The broadcasts at the end still use the original slotResp.
                if (claimRespV2.isForceUsePoint()) {
                    resp = resp.forceToken(claimRespV2.getPoint());
                }

                //============检查是否达到了乐天堂的限制次数=============
                Event event = resp.getFirstEvent();
                // This is today's claim count for the first event, measured at the response's
                // timestamp. For example, with a limitation of 5 and a count of 5,
                // onReachLimitation runs before onSlotRewardSaved.
                int count = Configs
                        .getInstance(getResContext())
                        .getEarnConfig()
                        .getEventTodayCount(resp.mapNowTimestamp(), event.getId());
                if (count >= event.getCountLimitation()) {
                    // 如果已经达到限制次数
                    getEvent(ISlotViewEvent.class).onReachLimitation(resp, event.getId());
                }
                getEvent(ISlotViewEvent.class).onSlotRewardSaved(resp);
                // 通知发放积分
                SlotBroadcastReceiver.send(getResContext(), slotResp.getFirstAward(),
                        Integer.valueOf(getEvent(ISloStrategyEvent.class).getSlotPossibility().getScene()));
                RewardBroadcastReceiver.send(getResContext(), slotResp.getFirstAward(), 1);
            }
        }, new ResultCallback<Throwable, Boolean>() {
            @Override
            public Boolean onCall(Throwable throwable) {
                // Error codes 10010 and 10014 are handled the same way. The cached result is
                // dropped and reloaded, a network-error toast is shown, the host is finished, and
                // true is returned. Any other error returns null.
                if (ApiException.isErr(throwable, 10010)) {
                    SlotHelper.getInstance(getResContext()).get().consume(null);
                    SlotHelper.getInstance(getResContext()).get().load();
                    CustomToast.getInstance().showNetErrToast();
                    getHost().finish();
                    return true;
                } else if (ApiException.isErr(throwable, 10014)) {
                    SlotHelper.getInstance(getResContext()).get().consume(null);
                    SlotHelper.getInstance(getResContext()).get().load();
                    CustomToast.getInstance().showNetErrToast();
                    getHost().finish();
                    return true;
                }
                return null;
            }
        });
    }

    @Override
    public void reloadCredit() {
        // The view gets null credit first and is updated only when the user info arrives.
        getEvent(ISlotViewEvent.class).setCredit(null);
        postToastAction(new UserInfoActionV2(), new Callback<UserInfoV2>() {
            @Override
            public void onCall(UserInfoV2 userInfoV2) {
                getEvent(ISlotViewEvent.class).setCredit(userInfoV2);
            }
        });
    }

    @Override
    public void fetchProportion() {
        // Only the goods list (the pair's second value) reaches the view; the user info in the
        // pair is dropped.
        postBlockRetryAction(new UserStockAction(2), new Callback<Pair<UserInfoV2, List<Goods>>>() {
            @Override
            public void onCall(Pair<UserInfoV2, List<Goods>> userInfoV2ListPair) {
                getEvent(ISlotViewEvent.class).setProportion(userInfoV2ListPair.second);
            }
        });
    }
}
