/*
 * Fills FragmentInCall's four button fields from a root view and clears them on unbind. Each
 * lookup requires a view of that id and type, so a layout missing one fails at bind time instead
 * of leaving a null field.
 */
package com.caldano.iosdialer.newapi.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldano.iosdialer.R;

public class FragmentInCall_ViewBinding implements Unbinder {
  private FragmentInCall target;

  @UiThread
  public FragmentInCall_ViewBinding(FragmentInCall target, View source) {
    this.target = target;

    target.disconnectButton = Utils.findRequiredViewAsType(source, R.id.f_in_call_decline, "field 'disconnectButton'", ImageView.class);
    target.answerButton = Utils.findRequiredViewAsType(source, R.id.f_in_call_answer, "field 'answerButton'", ImageView.class);
    target.remindButton = Utils.findRequiredViewAsType(source, R.id.f_in_call_remind, "field 'remindButton'", ImageView.class);
    target.messageButton = Utils.findRequiredViewAsType(source, R.id.f_in_call_message, "field 'messageButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentInCall target = this.target;
    // A second unbind throws; target is nulled first so the binding keeps no fragment afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.disconnectButton = null;
    target.answerButton = null;
    target.remindButton = null;
    target.messageButton = null;
  }
}
