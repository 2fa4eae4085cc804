/*
 * Looks up the fragment's call-list RecyclerView by id when the view is bound and clears that
 * field on unbind. It throws if the view is absent or if unbind runs twice.
 */
package com.caldano.iosdialer.tab_fragments.last;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldano.iosdialer.R;

public class LastFragment_ViewBinding implements Unbinder {
  private LastFragment target;

  @UiThread
  public LastFragment_ViewBinding(LastFragment target, View source) {
    this.target = target;

    target.recRecycler = Utils.findRequiredViewAsType(source, R.id.recLastCalls, "field 'recRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LastFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recRecycler = null;
  }
}
