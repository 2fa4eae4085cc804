/*
 * Looks up the five views of a call-history row by id and stores them in the holder's fields,
 * throwing if a view is absent or of another type. On unbind it nulls those fields again so the
 * holder keeps no views.
 */
package com.caldano.iosdialer.tab_fragments.last;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldano.iosdialer.R;

public class LastCall$LastCallViewHolder_ViewBinding implements Unbinder {
  private LastCall.LastCallViewHolder target;

  @UiThread
  public LastCall$LastCallViewHolder_ViewBinding(LastCall.LastCallViewHolder target, View source) {
    this.target = target;

    // Each id must exist in the row layout; the quoted field name only labels the exception
    // message.
    target.imgCall = Utils.findRequiredViewAsType(source, R.id.imgRecyclerItemLastCall, "field 'imgCall'", ImageView.class);
    target.txtMain = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemLastName, "field 'txtMain'", TextView.class);
    target.txtSecondary = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemLastNumber, "field 'txtSecondary'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemLastDate, "field 'txtDate'", TextView.class);
    target.moreInfoButton = Utils.findRequiredViewAsType(source, R.id.moreInfoButton, "field 'moreInfoButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding is allowed only once. target is cleared before the fields, so a second call finds
    // it null and throws rather than passing silently.
    LastCall.LastCallViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCall = null;
    target.txtMain = null;
    target.txtSecondary = null;
    target.txtDate = null;
    target.moreInfoButton = null;
  }
}
