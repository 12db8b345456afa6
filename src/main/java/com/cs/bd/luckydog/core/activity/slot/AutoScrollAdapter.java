package com.cs.bd.luckydog.core.activity.slot;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import flow.frame.adapter.SimpleRecyclerViewHolder;

import java.util.List;

/**
 * One reel of the slot machine: its symbols repeat without end, position p showing symbol
 * p % size. The reel shows three rows; the middle one is the line.
 */
public class AutoScrollAdapter extends RecyclerView.Adapter<SimpleRecyclerViewHolder> {

    static final int VISIBLE_ROWS = 3;

    private final Context mContext;
    private final List<Integer> mSlots;

    public AutoScrollAdapter(Context context, List<Integer> slots) {
        mContext = context;
        mSlots = slots;
    }

    public List<Integer> getSlots() {
        return mSlots;
    }

    @Override
    public SimpleRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(mContext);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                parent.getMeasuredHeight() / VISIBLE_ROWS));
        return new SimpleRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleRecyclerViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(mSlots.get(position % mSlots.size()));
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }
}
