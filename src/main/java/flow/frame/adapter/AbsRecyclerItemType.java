package flow.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * One kind of item of a list with several kinds: it says which data it handles, makes the item's
 * view and binds the data to it. The adapter that holds it hands it the context first.
 */
public abstract class AbsRecyclerItemType<T> {

    private Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract boolean canHandle(Object itemData);

    public abstract SimpleRecyclerViewHolder createViewHolder(Context context, LayoutInflater inflater, ViewGroup parent);

    public abstract void bindViewData(SimpleRecyclerViewHolder holder, int position, T data);
}
