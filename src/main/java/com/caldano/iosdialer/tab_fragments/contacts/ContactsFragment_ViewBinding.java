/*
 * Finds the contacts search container in the inflated view and stores it on the fragment. unbind
 * clears that field and the stored target, so after that the fragment holds no reference to the
 * view.
 */
package com.caldano.iosdialer.tab_fragments.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldano.iosdialer.R;

/**
 * Butter Knife binding that fills ContactsFragment.laySearchContainerMain from the content view.
 */
public class ContactsFragment_ViewBinding implements Unbinder {
  private ContactsFragment target;

  @UiThread
  public ContactsFragment_ViewBinding(ContactsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the layout has no view with
    // this id, or when that view is not a RelativeLayout.
    target.laySearchContainerMain = Utils.findRequiredViewAsType(source, R.id.layContactsSearchContainer, "field 'laySearchContainerMain'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsFragment target = this.target;
    // Because the first unbind nulls target, a second call throws here instead of clearing the
    // field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.laySearchContainerMain = null;
  }
}
