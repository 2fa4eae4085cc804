/*
 * Fills the header value TextView of a Header holder from its item view, failing if it is missing
 * or of the wrong type. unbind clears the field and target, and calling it twice throws
 * IllegalStateException.
 */
package com.caldano.iosdialer.tab_fragments.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldano.iosdialer.R;

public class ContactViewHolder$Header_ViewBinding implements Unbinder {
  private ContactViewHolder.Header target;

  @UiThread
  public ContactViewHolder$Header_ViewBinding(ContactViewHolder.Header target, View source) {
    this.target = target;

    target.headerValueText = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemHeaderValue, "field 'headerValueText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactViewHolder.Header target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerValueText = null;
  }
}
