/*
 * Supplies favorite rows to the list by inflating the row layout and wrapping it in a
 * FavoriteViewHolder, while item storage, binding and deletion come from the DeletableAdapter
 * base.
 */
package com.caldano.iosdialer.tab_fragments.favorites;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.ui.recyclerViewCommon.UpdateableAdapter;

import java.util.ArrayList;

class FavoriteAdapter extends UpdateableAdapter.DeletableAdapter<FavoriteItem, FavoriteItem.FavoriteViewHolder> {
    public FavoriteAdapter(FavoritesFragment callback, ArrayList<FavoriteItem> items) {
        super(callback, items);
    }

    @Override
    public FavoriteItem.FavoriteViewHolder onCreateViewHolder(ViewGroup parent, @LayoutRes int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new FavoriteItem.FavoriteViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same layout id, so there is only one kind of row, and that id
        // is the viewType that onCreateViewHolder inflates.
        return R.layout.recycler_item_favorite;
    }
}
