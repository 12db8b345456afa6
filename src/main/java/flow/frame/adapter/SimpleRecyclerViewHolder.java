package flow.frame.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A plain holder of an item view; the item types keep what they look up. */
public class SimpleRecyclerViewHolder extends RecyclerView.ViewHolder {

    public SimpleRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
