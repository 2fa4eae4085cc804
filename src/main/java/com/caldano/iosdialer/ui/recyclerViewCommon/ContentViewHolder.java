package com.caldano.iosdialer.ui.recyclerViewCommon;

import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Holder bound to an item and a callback (usually the hosting fragment). A tap on the row calls
 * onItemViewClick.
 */
public abstract class ContentViewHolder<T extends ContentItemBase, C> extends RecyclerView.ViewHolder {

    private C callback;

    public ContentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick();
            }
        });
    }

    protected void bind(T item, C callback) {
        this.callback = callback;
    }

    /**
     * Applies partial-update payloads and returns the ones it handled. Nothing is handled here.
     */
    protected ArraySet<Enum> update(T item, List<Object> payloads) {
        return new ArraySet<>();
    }

    public void unbind() {
        callback = null;
    }

    protected C getCallback() {
        return callback;
    }

    protected void onItemViewClick() {
    }
}
