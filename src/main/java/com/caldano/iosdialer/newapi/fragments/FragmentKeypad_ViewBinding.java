/*
 * Sets FragmentKeypad's disconnectButton from the decline view of a given root and clears it on
 * unbind; the lookup fails if no ImageView with that id exists.
 */
package com.caldano.iosdialer.newapi.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldano.iosdialer.R;

public class FragmentKeypad_ViewBinding implements Unbinder {
  private FragmentKeypad target;

  @UiThread
  public FragmentKeypad_ViewBinding(FragmentKeypad target, View source) {
    this.target = target;

    target.disconnectButton = Utils.findRequiredViewAsType(source, R.id.f_in_call_decline, "field 'disconnectButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentKeypad target = this.target;
    // Unbinding twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.disconnectButton = null;
  }
}
