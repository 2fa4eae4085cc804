/*
 * Binds rows from a list it shares with its owner rather than a copy. A full bind passes the item
 * and the callback, a bind with payloads only calls update, and recycling calls unbind so holders
 * drop the callback. notifyChange sends one payload to all rows at once.
 */
package com.caldano.iosdialer.ui.recyclerViewCommon;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items that binds each holder with the callback and passes payloads of
 * partial updates (notifyChange) to the holder's update.
 */
public abstract class UpdateableAdapter<T extends ContentItemBase, C, VH extends ContentViewHolder<T, C>>
        extends RecyclerView.Adapter<VH> {

    protected final ArrayList<T> items;
    protected final C callback;

    public UpdateableAdapter(C callback, ArrayList<T> items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(items.get(position), callback);
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // RecyclerView passes an empty payload list when it needs a full rebind, so that case
        // falls back to bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.update(items.get(position), payloads);
        }
    }

    @Override
    public void onViewRecycled(VH holder) {
        // Unbinding on recycle keeps a pooled holder from calling back into a fragment it is no
        // longer showing for.
        holder.unbind();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sends the payload to every shown row.
     */
    public void notifyChange(Enum payload) {
        // With 5 items, positions 0 to 4 are marked changed with the payload; with 0 items,
        // nothing is notified.
        notifyItemRangeChanged(0, getItemCount(), payload);
    }

    public static abstract class DeletableAdapter<T extends ContentItemBase, VH extends DeletableViewHolder<T>>
            extends UpdateableAdapter<T, DeletableViewHolder.DeletableViewHolderCallback<T>, VH> {

        public DeletableAdapter(DeletableViewHolder.DeletableViewHolderCallback<T> callback, ArrayList<T> items) {
            super(callback, items);
        }
    }
}
