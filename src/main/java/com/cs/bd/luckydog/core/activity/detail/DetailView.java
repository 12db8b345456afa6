/*
 * Sets up the detail screen's layout and a recycler list of events, where each row is drawn by the
 * first item type (slot, then lottery) whose canHandle accepts its event. display rebuilds the
 * rows with the slot event first when there is one and then the lotteries, tells every registered
 * page listener page 0, and redraws the list. Slot calls from the data side go to the SlotStrategy
 * kept apart in mSlotStrategy. onCreate must run before any other method, because it sets
 * mAdapter, mCredit and mSlotStrategy, which they use.
 */
package com.cs.bd.luckydog.core.activity.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.AbsFun;
import com.cs.bd.luckydog.core.activity.base.BlockIndicator;
import com.cs.bd.luckydog.core.activity.detail.adapter.LotteryStrategy;
import com.cs.bd.luckydog.core.activity.detail.adapter.SlotStrategy;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;

import flow.frame.adapter.AbsRecyclerItemType;
import flow.frame.adapter.SimpleRecyclerViewHolder;
import flow.frame.async.TaskIndicator;
import flow.frame.util.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail screen's views: the credit and one page, a list of the slot machine and the scratch
 * cards. Showing the list selects the page, which its registered parts are told of.
 */
public class DetailView extends AbsFun implements IDetailViewFun {

    public interface IPageSelect {
        void onPageSelect(int position);
    }

    /**
     * Listeners told of the selected page; display walks a copy, so a listener may register
     * another while it is told without a ConcurrentModificationException.
     */
    private final List<IPageSelect> mPageSelects = new ArrayList<>();
    /**
     * The rows, one per position: the slot event at index 0 when there is one, then the lottery
     * events in the order given.
     */
    private final List<Event> mItems = new ArrayList<>();
    /**
     * The index of a type in this list is the view type the adapter reports for its rows, so the
     * order of the adds below fixes both the numbers and which type is asked first.
     */
    private final List<AbsRecyclerItemType<Event>> mTypes = new ArrayList<>();
    /**
     * Kept apart from mTypes so startSlot and the running flag can reach the slot machine
     * directly.
     */
    private SlotStrategy mSlotStrategy;
    private Event mCurEvent;
    private TextView mCredit;
    private RecyclerView.Adapter<SimpleRecyclerViewHolder> mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHost().setContentView(R.layout.activity_detail);
        mCredit = (TextView) getHost().findViewById(R.id.tv_credit);
        IDetailDataFun dataFun = getEvent(IDetailDataFun.class);
        mSlotStrategy = new SlotStrategy(this, dataFun, getActivity());
        mTypes.add(mSlotStrategy);
        mTypes.add(new LotteryStrategy(dataFun));
        for (AbsRecyclerItemType<Event> type : mTypes) {
            // Each type gets the resource context before the adapter below can create or bind any
            // holder.
            type.setContext(getResContext());
        }
        mAdapter = new RecyclerView.Adapter<SimpleRecyclerViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // Returns the index of the first accepting type; the slot type is at 0 and is
                // asked first, so an event both could take is drawn as the slot.
                for (int i = 0; i < mTypes.size(); i++) {
                    if (mTypes.get(i).canHandle(mItems.get(position))) {
                        return i;
                    }
                }
                // An event that no type accepts makes the list throw while it lays out, not when
                // display is called.
                throw new IllegalStateException("No item type for " + mItems.get(position));
            }

            @Override
            public SimpleRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // viewType is the index returned by getItemViewType, so it maps straight back to
                // the type that accepted the event.
                return mTypes.get(viewType).createViewHolder(parent.getContext(),
                        LayoutInflater.from(parent.getContext()), parent);
            }

            @Override
            public void onBindViewHolder(SimpleRecyclerViewHolder holder, int position) {
                // Binds with the type stored on the holder, not a fresh canHandle lookup.
                mTypes.get(holder.getItemViewType()).bindViewData(holder, position, mItems.get(position));
            }

            @Override
            public int getItemCount() {
                return mItems.size();
            }
        };
        RecyclerView list = (RecyclerView) getHost().findViewById(R.id.rv_events);
        list.setLayoutManager(new LinearLayoutManager(getResContext()));
        // No change animation: it would make a second slot machine in place of the spinning one.
        list.setItemAnimator(null);
        list.setAdapter(mAdapter);
    }

    /** The slot machine's event, or null before the events are loaded. */
    public Event getCurEvent() {
        return mCurEvent;
    }

    public void register(IPageSelect pageSelect) {
        mPageSelects.add(pageSelect);
    }

    @Override
    public void display(Events events) {
        // With no slot event, no slot row is added and the first lottery moves to index 0, so
        // lottery indexes shift by one.
        mCurEvent = events.getSlot();
        mItems.clear();
        if (mCurEvent != null) {
            mItems.add(mCurEvent);
        }
        mItems.addAll(events.getLotteries());
        for (IPageSelect pageSelect : new ArrayList<>(mPageSelects)) {
            // Always page 0, whatever was selected before.
            pageSelect.onPageSelect(0);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshCredit(UserInfoV2 userInfo) {
        // A null user info shows the placeholder in place of the points.
        mCredit.setText(getResContext().getString(R.string.luckydog_credit,
                userInfo != null ? String.valueOf(userInfo.getPoint()) : "…"));
    }

    @Override
    public void refreshLotteryItem(int index) {
        // index is a position in mItems, which counts the slot row when it is present: with a slot
        // row, the first card is 1.
        mAdapter.notifyItemChanged(index);
    }

    @Override
    public TaskIndicator obtainTaskIndicator() {
        // A new indicator for each call; none is reused.
        return new BlockIndicator(getActivity());
    }

    @Override
    public void showAskRetryDialog(final Callback<Void> retry) {
        getHost().showRetryPrompt(new Runnable() {
            @Override
            public void run() {
                // Callback<Void>, so there is nothing to hand on but null.
                retry.onCall(null);
            }
        });
    }

    @Override
    public void startSlot(RaffleResp resp) {
        mSlotStrategy.startSlot(resp);
    }

    @Override
    public void onSlotRun(boolean running) {
        // The flag is set on the strategy directly; the spin button's text is redrawn only when
        // the reels start, not when they stop.
        mSlotStrategy.isSlotRun = running;
        if (running) {
            mSlotStrategy.refreshSpinBtnText();
        }
    }
}
