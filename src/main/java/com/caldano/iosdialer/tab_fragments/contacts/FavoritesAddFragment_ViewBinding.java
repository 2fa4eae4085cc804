/*
 * Finds the open-search button, the search layout and the cancel button in the inflated view and
 * stores them on the fragment. unbind nulls all three fields and the stored target, and a second
 * unbind throws.
 */
package com.caldano.iosdialer.tab_fragments.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldano.iosdialer.R;

/**
 * Butter Knife binding that fills FavoritesAddFragment's search and cancel views from the content
 * view.
 */
public class FavoritesAddFragment_ViewBinding implements Unbinder {
  private FavoritesAddFragment target;

  @UiThread
  public FavoritesAddFragment_ViewBinding(FavoritesAddFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing, so the layout must contain all three views.
    // laySearch must also be a ViewGroup, or the typed lookup fails.
    target.btnOpenSearch = Utils.findRequiredView(source, R.id.btnFavoritesAddOpenSearch, "field 'btnOpenSearch'");
    target.laySearch = Utils.findRequiredViewAsType(source, R.id.layFavoritesAddSearch, "field 'laySearch'", ViewGroup.class);
    target.btnCancel = Utils.findRequiredView(source, R.id.btnFavoritesAddCancel, "field 'btnCancel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoritesAddFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOpenSearch = null;
    target.laySearch = null;
    target.btnCancel = null;
  }
}
