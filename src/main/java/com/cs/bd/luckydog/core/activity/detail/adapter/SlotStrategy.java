/*
 * Renders the slot-machine card for events that support slots and drives its spin button through
 * the daily spin limit. createViewHolder stores the button, side lights and slot view in fields of
 * this one strategy object, so bindViewData, startSlot and the refresh methods act on the views of
 * the holder created most recently. A click on the button asks the data side to raffle. startSlot
 * then shows a rewarded video and starts the reels only after a rewarded close, once the data
 * side's resume callback fires. When today's count reaches the event's limit the button is greyed
 * and counts down to the next day's start, and the end of that countdown checks the count again.
 */
package com.cs.bd.luckydog.core.activity.detail.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.detail.DetailView;
import com.cs.bd.luckydog.core.activity.detail.IDetailDataFun;
import com.cs.bd.luckydog.core.activity.detail.IDetailViewFun;
import com.cs.bd.luckydog.core.activity.slot.SlotMachineView;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.widget.CountDownTextView;
import com.cs.bd.luckydog.core.widget.NoTouchListener;

import com.ironsource.mediationsdk.IronSource;
import com.unity3d.player.UnityPlayerActivity;

import flow.frame.adapter.AbsRecyclerItemType;
import flow.frame.adapter.SimpleRecyclerViewHolder;
import flow.frame.util.TimeUtils;
import flow.frame.util.callback.Callback;

import java.util.concurrent.TimeUnit;

import org.tracking.AppConfig;
import org.tracking.AppUtils2;
import org.tracking.EventLogger;

public class SlotStrategy extends AbsRecyclerItemType<Event> {

    /**
     * Length in milliseconds of each fade step of the side lights, so one dim-and-brighten cycle
     * of a light takes 800 ms.
     */
    private static final long BREATH_INTERVAL_TIME = 400;

    private CountDownTextView mBtnPlay;
    public static final String TAG = "SlotStrategy";

    /**
     * Several methods cast this to DetailView, so the object passed in must be a DetailView or
     * those casts throw ClassCastException.
     */
    public final IDetailViewFun mViewFun;
    public final IDetailDataFun mDataFun;
    private final Activity mRealAct;
    public SlotMachineView mSlotMachine;
    /**
     * Read by bindViewData: when true and spins remain, the button shows the disabled spinning
     * text instead of the remaining count.
     */
    public boolean isSlotRun;
    public ImageView mLight, mLight2;             // 老虎机两侧的灯
    public AlphaAnimation mAnimationFadeIn;
    public AlphaAnimation mAnimationFadeOut;

    public SlotStrategy(IDetailViewFun aViewFun, IDetailDataFun aDataFun, Activity aRealAct) {
        mViewFun = aViewFun;
        mDataFun = aDataFun;
        mRealAct = aRealAct;
    }

    @Override
    public boolean canHandle(Object aItemData) {
        // Only Event items whose isSupportSlot returns true get this card layout.
        return aItemData instanceof Event && ((Event) aItemData).isSupportSlot();
    }

    @Override
    public SimpleRecyclerViewHolder createViewHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_play_card, parent, false);
        // These fields are overwritten on every call, so only the newest holder's views stay
        // reachable from the other methods.
        mSlotMachine = (SlotMachineView) itemView.findViewById(com.pusher.cion.dozer.R.id.slot_matchine_view);
        mSlotMachine.setListener(new SlotMachineViewImpl(mViewFun, mDataFun));
        {
            // 老虎机两侧的灯
            mLight = (ImageView) itemView.findViewById(com.pusher.cion.dozer.R.id.iv_light);
            mLight2 = (ImageView) itemView.findViewById(com.pusher.cion.dozer.R.id.iv_light2);
        }
        {
            // 老虎机触摸事件
            ImageView coverView = (ImageView) itemView.findViewById(com.pusher.cion.dozer.R.id.view);
            coverView.setOnTouchListener(new NoTouchListener());
            mBtnPlay = (CountDownTextView) itemView.findViewById(com.pusher.cion.dozer.R.id.btn_spin);
            mBtnPlay.setUsingBootElapseTime();
            // The button starts enabled with the play-now text until bindViewData sets the real
            // state.
            refreshNormalBtnText();
            mBtnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDataFun.raffleSlot();
                }
            });
            mBtnPlay.setCompleteCallback(new CountDownTextView.CompleteCallback() {
                @Override
                public void onComplete() {
                    // 倒计时结束，检测是否重置了
                    Event slotEvent = ((DetailView) mViewFun).getCurEvent();
                    if (null == slotEvent) {
                        LogUtils.i(TAG, "initSpinButton can not get slot config so use normal button.");

                        refreshNormalBtnText();
                        return;
                    }

                    // 当前剩余次数
                    Pair<Long, Integer> pair = Configs.getInstance(getContext()).getEarnConfig().getEventRecord(slotEvent.mapNowTimestamp(), slotEvent.getId());
                    // A missing record counts as zero spins today; only the Integer half of the
                    // pair is used.
                    Integer spinCount = null != pair ? pair.second : 0;
                    int maxSpinCount = slotEvent.getCountLimitation();
                    LogUtils.i(TAG, "initSpinButton slot machine countsDaily (default 0 click):" + spinCount);
                    // For example, a limit of 3 and a count of 3 keeps the button disabled and
                    // restarts the countdown to midnight.
                    if (spinCount >= maxSpinCount) {
                        LogUtils.i(TAG, "initSpinButton slot machine countsDaily >max(" + maxSpinCount + ") timer task start");
                        // 已经点满了, 置灰按钮，很可能需要忽略
                        mBtnPlay.setEnabled(false);
                        mBtnPlay.setBackgroundResource(R.drawable.dialog_btn_timeout);

                        // 定时
                        {
                            final long nowTimestamp = slotEvent.mapNowTimestamp();
                            // 零点
                            long dayStart = TimeUtils.getDayStart(nowTimestamp);
                            long nextDayTimestamp = dayStart + TimeUnit.DAYS.toMillis(1);
                            // If getDayStart gives that day's midnight, then at 22:30 the
                            // countdown length is 24 h minus 22.5 h, which is 5,400,000 ms.
                            long nextDayLeftTime = nextDayTimestamp - nowTimestamp;
                            if (nextDayLeftTime > 0) {
                                mBtnPlay.setEnabled(false);
                                mBtnPlay.startCountDownByLength(nextDayLeftTime);
                            }
                        }
                    } else {
                        // bindViewData reads neither holder nor position, so a null holder and
                        // position 0 only re-run the button state and restart the lights.
                        bindViewData(null, 0, slotEvent);
                    }
                }
            });
        }
        ((DetailView) mViewFun).register(new DetailView.IPageSelect() {
            @Override
            public void onPageSelect(int position) {
                if (position == 0) {
                    refreshNormalBtnText();
                }
            }
        });

        return new SimpleRecyclerViewHolder(itemView);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, Event event) {
        // Picks one of three button states from today's spin count against the event's limit:
        // limit reached gives grey plus countdown, not running gives the spin background with
        // play-now or remaining-count text, running gives the disabled spinning text.
        Configs configs = Configs.getInstance(getContext());
        Pair<Long, Integer> pair = configs.getEarnConfig().getEventRecord(event.mapNowTimestamp(), event.getId());
        int maxSpinCount = event.getCountLimitation();
        Integer spinCount = null != pair ? pair.second : 0;
        LogUtils.i(TAG, "initSpinButton slot machine countsDaily (default 0 click):" + spinCount);

        if (spinCount >= maxSpinCount) {
            LogUtils.i(TAG, "initSpinButton slot machine countsDaily >max(" + maxSpinCount + ") timer task start");
            // 已经点满了, 置灰按钮，很可能需要忽略
            mBtnPlay.setEnabled(false);
            mBtnPlay.setBackgroundResource(R.drawable.dialog_btn_timeout);

            // 定时
            {
                final long nowTimestamp = event.mapNowTimestamp();
                // 零点
                long dayStart = TimeUtils.getDayStart(nowTimestamp);
                long nextDayTimestamp = dayStart + TimeUnit.DAYS.toMillis(1);
                long nextDayLeftTime = nextDayTimestamp - nowTimestamp;
                if (nextDayLeftTime > 0) {
                    mBtnPlay.setEnabled(false);
                    mBtnPlay.startCountDownByLength(nextDayLeftTime);
                }
            }
        } else if (!isSlotRun) {
            mBtnPlay.setBackgroundResource(R.drawable.btn_spin_slot);
            // With no spins used yet the button shows play-now rather than a count.
            if (spinCount == 0) {
                refreshNormalBtnText();
            } else {
                mBtnPlay.setEnabled(true);
                // For example, a limit of 5 with 2 spins used shows the free-spin label followed
                // by (3/5).
                mBtnPlay.setText(String.format("%s(%s/%s)", getContext().getResources().getText(com.pusher.cion.dozer.R.string.luckydog_dialog_btn_free_spin).toString(), maxSpinCount - spinCount, maxSpinCount));
            }
        } else {
            refreshSpinBtnText();
        }

        // 亮灯效果
        startLightAnimation();
    }

    /**
     * 老虎机开始滚动
     */
    public void startSlot(final RaffleResp resp) {
        // The flag is cleared and reported before any ad is shown. resp is the result that
        // IDetailDataFun.raffleSlot loaded, handed unchanged to the slot machine.
        isSlotRun = false;
        mViewFun.onSlotRun(isSlotRun);

        // All ad handling is posted to the main thread, so it runs after startSlot has returned.
        AppUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                EventLogger.logEvent3("ps_video");
                EventLogger.logEvent3("ps_video_slot");
                // With no rewarded video available the reels do not start; a short toast is shown
                // and failure events are logged.
                if (IronSource.isRewardedVideoAvailable()) {
                    // The callback lives in a static field, so a later startSlot replaces the one
                    // set here.
                    UnityPlayerActivity.callBack = new UnityPlayerActivity.IronCallBack() {
                        @Override
                        public void videoCallBack(boolean isRewarded) {
                            if (isRewarded) {
                                // The reels start only on a rewarded close, and only once
                                // doOnResume calls back, with the same resp given to startSlot.
                                mDataFun.doOnResume(new Callback<Void>() {
                                    @Override
                                    public void onCall(Void value) {
                                        mSlotMachine.start(resp);
                                    }
                                });
                            }

                            // Rewarded or not, an interstitial may follow when allowed; the events
                            // log whether one was ready.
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
                    // These success events are logged right after the show call, before the video
                    // result is known.
                    EventLogger.logEvent3("ps_video_succ");
                    EventLogger.logEvent3("ps_video_slot_succ");
                } else {
                    Toast.makeText(AppConfig.appContext, "Ads is loading,please wait", Toast.LENGTH_SHORT).show();
                    EventLogger.logEvent3("ps_video_fail");
                    EventLogger.logEvent3("ps_video_slot_fail");
                }
            }
        });
    }

    /**
     * 按钮初始化刷新
     */
    public void refreshNormalBtnText() {
        // Enables the button without checking the daily count and leaves the background as it was.
        mBtnPlay.setEnabled(true);
        mBtnPlay.setText(R.string.luckydog_detail_btn_play_now);
    }

    public void refreshSpinBtnText() {
        // Disabled while the reels spin, so a second click cannot raffle again.
        mBtnPlay.setEnabled(false);
        mBtnPlay.setText(com.pusher.cion.dozer.R.string.luckydog_dialog_btn_lucky);
    }

    /**
     * 灯动画
     */
    public void startLightAnimation() {
        // The two animations are shared by both lights, and each one's end listener starts the
        // pair again on the lights, so the fading goes on without a repeat count.
        mAnimationFadeIn = new AlphaAnimation(0.1F, 1.0F);
        mAnimationFadeIn.setDuration(BREATH_INTERVAL_TIME);
        mAnimationFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLight.startAnimation(mAnimationFadeOut);
                mLight2.startAnimation(mAnimationFadeIn);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mAnimationFadeOut = new AlphaAnimation(1.0F, 0.1F);
        mAnimationFadeOut.setDuration(BREATH_INTERVAL_TIME);
        mAnimationFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLight.startAnimation(mAnimationFadeIn);
                mLight2.startAnimation(mAnimationFadeOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // First step: the first light dims from full to 0.1 while the second brightens from 0.1 to
        // full.
        mLight.startAnimation(mAnimationFadeOut);
        mLight2.startAnimation(mAnimationFadeIn);
    }
}
