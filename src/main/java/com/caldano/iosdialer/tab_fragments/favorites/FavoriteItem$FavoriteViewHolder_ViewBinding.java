/*
 * Connects a FavoriteViewHolder's five view fields to the views found by id in one row, and clears
 * them again. The constructor looks up each required view and casts it to its widget type. unbind
 * nulls the holder reference and every field, so each binding can be released once, and a second
 * call throws IllegalStateException.
 */
package com.caldano.iosdialer.tab_fragments.favorites;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldano.iosdialer.R;

public class FavoriteItem$FavoriteViewHolder_ViewBinding implements Unbinder {
  private FavoriteItem.FavoriteViewHolder target;

  @UiThread
  public FavoriteItem$FavoriteViewHolder_ViewBinding(FavoriteItem.FavoriteViewHolder target,
      View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemFavoriteName, "field 'txtName'", TextView.class);
    target.txtNumber = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemFavoriteNumber, "field 'txtNumber'", TextView.class);
    target.imgCircledImage = Utils.findRequiredViewAsType(source, R.id.imgCircledTextBackground, "field 'imgCircledImage'", ImageView.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.btnRecyclerItemFavoriteInfo, "field 'btnInfo'", ImageView.class);
    target.txtCircledText = Utils.findRequiredViewAsType(source, R.id.txtCircledTextText, "field 'txtCircledText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteItem.FavoriteViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes the null check above catch any repeated unbind.
    this.target = null;

    target.txtName = null;
    target.txtNumber = null;
    target.imgCircledImage = null;
    target.btnInfo = null;
    target.txtCircledText = null;
  }
}
