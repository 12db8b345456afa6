/*
 * Spin disables the button and asks the data side for a result; onSlotPicked then asks for a
 * video, onAdRewarded spins the reels to the held result, and the machine's completion hands it on
 * to be claimed, after which onSlotRewardSaved re-enables Spin and shows the reward dialog. A
 * failure on the way re-enables Spin at once. mLimited keeps Spin disabled from the next re-enable
 * on, once the day's count is reached. The opening result and scene come from the intent, read on
 * first request.
 */
package com.cs.bd.luckydog.core.activity.slot;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.AbsFun;
import com.cs.bd.luckydog.core.activity.base.BlockIndicator;
import com.cs.bd.luckydog.core.activity.slot.dialog.SpinSlotRewardDialog;
import com.cs.bd.luckydog.core.activity.slot.toast.CustomToast;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;

import flow.frame.async.TaskIndicator;

import java.util.List;

/**
 * The slot popup's views: Spin picks a result, shows a video and, once it is watched, spins the
 * reels to the result and claims it. It also holds what the popup was opened with.
 */
public class SlotView extends AbsFun implements ISlotViewEvent, ISloStrategyEvent {

    /**
     * The style reported by getCurrentStyle for the statistics.
     */
    static final String STYLE = "1";

    /**
     * Built from the intent on first request and reused after.
     */
    private SlotPossibility mPossibility;
    private SlotMachineView mSlotMachine;
    private TextView mSpin, mCredit, mProportion;
    /**
     * The result held from onSlotPicked until the video reward spins the reels to it.
     */
    private RaffleResp mPicked;
    /**
     * Set by onReachLimitation and never cleared here, so each later re-enable leaves Spin off.
     */
    private boolean mLimited;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHost().setContentView(R.layout.activity_slot);
        mSlotMachine = (SlotMachineView) getHost().findViewById(R.id.slot_matchine_view);
        mSpin = (TextView) getHost().findViewById(R.id.btn_spin);
        mCredit = (TextView) getHost().findViewById(R.id.tv_credit);
        mProportion = (TextView) getHost().findViewById(R.id.tv_proportion);
        mSlotMachine.setListener(new SlotMachineView.Listener() {
            @Override
            public void onStartRunning() {
            }

            @Override
            public void onCompleted(Object data) {
                // The machine's completion data is cast to the result it was started with and
                // handed on to be claimed.
                getEvent(ISlotDataEvent.class).saveSlotReward((RaffleResp) data);
            }

            @Override
            public void onIdle() {
            }
        });
        mSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so a second tap cannot pick again while a pick, video or spin is
                // under way.
                mSpin.setEnabled(false);
                getEvent(ISlotDataEvent.class).pickSlot();
            }
        });
        getHost().findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHost().finish();
            }
        });
        // Credit and prize shares are asked for as soon as the views exist.
        getEvent(ISlotDataEvent.class).reloadCredit();
        getEvent(ISlotDataEvent.class).fetchProportion();
    }

    @Override
    public SlotPossibility getSlotPossibility() {
        if (mPossibility == null) {
            Intent intent = getHost().getIntent();
            // The scene travels as a string extra, so it is kept as a string here.
            mPossibility = new SlotPossibility(RaffleResp.from(intent.getStringExtra(SlotActivity.EXTRA_RESULT)),
                    intent.getStringExtra(SlotActivity.EXTRA_SCENE));
        }
        return mPossibility;
    }

    @Override
    public void onSlotPicked(RaffleResp resp) {
        mPicked = resp;
        if (resp == null) {
            CustomToast.getInstance().showNetErrToast();
            // A failed pick gives back Spin unless the limit was reached.
            mSpin.setEnabled(!mLimited);
        } else if (!getEvent(ISlotDataEvent.class).showAd()) {
            // When no video is ready, Spin comes back at once; when one shows, it stays off until
            // the reward is saved.
            mSpin.setEnabled(!mLimited);
        }
    }

    @Override
    public TaskIndicator obtainTaskIndicator() {
        return new BlockIndicator(getActivity());
    }

    @Override
    public void onAdRewarded() {
        // Spins to the result held from the last pick.
        mSlotMachine.start(mPicked);
    }

    @Override
    public String getCurrentStyle() {
        return STYLE;
    }

    @Override
    public void onReachLimitation(RaffleResp resp, int eventId) {
        // Spin is not disabled here; the flag takes effect at its next re-enable.
        mLimited = true;
        mSpin.setBackgroundResource(R.drawable.dialog_btn_timeout);
    }

    @Override
    public void onSlotRewardSaved(RaffleResp resp) {
        // Re-enables Spin only after the claim, unless the limit was reached.
        mSpin.setEnabled(!mLimited);
        SpinSlotRewardDialog dialog = new SpinSlotRewardDialog(getActivity(), "2");
        dialog.setRewardResult(resp);
        dialog.show();
    }

    @Override
    public void setCredit(UserInfoV2 userInfo) {
        mCredit.setText(getResContext().getString(R.string.luckydog_credit,
                userInfo != null ? String.valueOf(userInfo.getPoint()) : "…"));
    }

    @Override
    public void setProportion(List<Goods> goods) {
        StringBuilder sb = new StringBuilder();
        for (Goods g : goods) {
            // A newline goes before every entry but the first: goods A at 30 and B at 70 give "A:
            // 30%" then "B: 70%" on the next line; an empty list leaves the text empty.
            sb.append(sb.length() > 0 ? "\n" : "").append(g.getName()).append(": ").append(g.getProportion()).append('%');
        }
        mProportion.setText(sb);
    }
}
