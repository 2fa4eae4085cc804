/*
 * Fills the name and surname TextViews of a Contact holder from its item view, failing if either
 * view is missing or is not a TextView. unbind clears both fields and the held target, and a
 * second call throws IllegalStateException.
 */
package com.caldano.iosdialer.tab_fragments.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldano.iosdialer.R;

public class ContactViewHolder$Contact_ViewBinding implements Unbinder {
  private ContactViewHolder.Contact target;

  @UiThread
  public ContactViewHolder$Contact_ViewBinding(ContactViewHolder.Contact target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemContactName, "field 'name'", TextView.class);
    target.surname = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemContactSurname, "field 'surname'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactViewHolder.Contact target = this.target;
    // Releasing the target first makes a repeated unbind fail fast instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.surname = null;
  }
}
