/*
 * Stores the favorites RecyclerView from the inflated view on the fragment, and clears it again
 * when unbind is called.
 */
package com.caldano.iosdialer.tab_fragments.favorites;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldano.iosdialer.R;

/**
 * Butter Knife binding that fills FavoritesFragment.recRecycler from the content view.
 */
public class FavoritesFragment_ViewBinding implements Unbinder {
  private FavoritesFragment target;

  @UiThread
  public FavoritesFragment_ViewBinding(FavoritesFragment target, View source) {
    this.target = target;

    // The lookup throws when the layout has no recFavorites view or when that view is not a
    // RecyclerView.
    target.recRecycler = Utils.findRequiredViewAsType(source, R.id.recFavorites, "field 'recRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoritesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind throw instead of clearing the field twice.
    this.target = null;

    target.recRecycler = null;
  }
}
