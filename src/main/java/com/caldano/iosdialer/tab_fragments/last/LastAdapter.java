/*
 * Supplies the call-history list with rows. Every position uses the same row layout, and a
 * LastCallViewHolder is built from it, while the list of items is handed to the base adapter.
 */
package com.caldano.iosdialer.tab_fragments.last;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.ui.recyclerViewCommon.UpdateableAdapter;

import java.util.ArrayList;

class LastAdapter extends UpdateableAdapter.DeletableAdapter<LastCall, LastCall.LastCallViewHolder> {

    LastAdapter(LastFragment fragment, ArrayList<LastCall> items) {
        super(fragment, items);
    }

    @Override
    public LastCall.LastCallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType, so it can be inflated
        // directly. attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(viewType, parent, false);
        return new LastCall.LastCallViewHolder(itemView);
    }


    @Override
    public int getItemViewType(int position) {
        return R.layout.recycler_item_last;
    }
}
