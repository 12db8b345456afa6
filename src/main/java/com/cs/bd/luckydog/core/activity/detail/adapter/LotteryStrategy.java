/*
 * Draws a scratch card row from its event's picked lottery: icon, title, and a refresh button
 * shown only when a last-scratch time is stored for the event. One tap handler chooses between
 * asking the data side for a video and opening the card screen.
 */
package com.cs.bd.luckydog.core.activity.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.detail.IDetailDataFun;
import com.cs.bd.luckydog.core.db.earn.Lottery;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.bean.Event;

import flow.frame.adapter.AbsRecyclerItemType;
import flow.frame.adapter.SimpleRecyclerViewHolder;

/**
 * Recycler item type for a scratch card: a tap opens the card, or, once the card has been
 * scratched, shows a video for a new one.
 */
public class LotteryStrategy extends AbsRecyclerItemType<Event> {

    private final IDetailDataFun mDataFun;

    public LotteryStrategy(IDetailDataFun dataFun) {
        mDataFun = dataFun;
    }

    @Override
    public boolean canHandle(Object itemData) {
        // Only events that support a lottery; the slot type is asked before this one in
        // DetailView, so it takes first any event both accept.
        return itemData instanceof Event && ((Event) itemData).isSupportLottery();
    }

    @Override
    public SimpleRecyclerViewHolder createViewHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        return new SimpleRecyclerViewHolder(inflater.inflate(R.layout.item_lottery_card, parent, false));
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, final int position, final Event event) {
        View item = holder.itemView;
        Lottery lottery = event.pickLottery();
        ((ImageView) item.findViewById(R.id.iv_card_icon)).setImageResource(lottery.mIcon);
        ((TextView) item.findViewById(R.id.tv_card_title)).setText(
                getContext().getString(R.string.luckydog_card_title, lottery.getTabCategory()));
        // -1 means no stored scratch time for this event id; any other value counts as scratched.
        final boolean scratched = Configs.getInstance(getContext()).getCtrlConfig().getLastLotteryTime(event.getId()) != -1;
        item.findViewById(R.id.btn_card_refresh).setVisibility(scratched ? View.VISIBLE : View.GONE);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // scratched was fixed when the row was bound, so it stays stale until the row is
                // bound again, such as after refreshLotteryItem.
                if (scratched) {
                    // position is the adapter position at bind time, which DetailView's
                    // refreshLotteryItem later takes as the row to redraw.
                    mDataFun.refreshLottery(position, event);
                } else {
                    mDataFun.openPage(event);
                }
            }
        });
    }
}
