/*
 * Forwards slot machine events: the view's running flag is raised at start and lowered at
 * completion, before the data side claims the result.
 */
package com.cs.bd.luckydog.core.activity.detail.adapter;

import com.cs.bd.luckydog.core.activity.detail.IDetailDataFun;
import com.cs.bd.luckydog.core.activity.detail.IDetailViewFun;
import com.cs.bd.luckydog.core.activity.slot.SlotMachineView;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;

/** The detail screen's slot machine listener: tells the view it runs, and claims the spun result. */
public class SlotMachineViewImpl implements SlotMachineView.Listener {

    private final IDetailViewFun mViewFun;
    private final IDetailDataFun mDataFun;

    public SlotMachineViewImpl(IDetailViewFun viewFun, IDetailDataFun dataFun) {
        mViewFun = viewFun;
        mDataFun = dataFun;
    }

    @Override
    public void onStartRunning() {
        mViewFun.onSlotRun(true);
    }

    @Override
    public void onCompleted(Object data) {
        // Lowered before the claim, so the view is no longer running while the award is processed.
        mViewFun.onSlotRun(false);
        // The completion data is cast without a check, so the machine must have been started with
        // a RaffleResp.
        mDataFun.onSlotReward((RaffleResp) data);
    }

    @Override
    public void onIdle() {
    }
}
