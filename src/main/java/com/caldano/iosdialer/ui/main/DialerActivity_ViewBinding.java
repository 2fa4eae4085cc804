/*
 * Connects DialerActivity to its layout. It looks up the pager, bottom menu, header container and
 * five menu buttons under a root view, assigns them to the activity's fields and routes each
 * button's click to its handler method. unbind reverses this by clearing the fields and the click
 * listeners. Lookups go through Utils.findRequiredView, which throws when an id is missing, so the
 * layout must contain every id used here.
 */
package com.caldano.iosdialer.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldano.iosdialer.R;

public class DialerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  private DialerActivity target;

  /**
   * Each of these five fields keeps one menu button so that unbind can remove the click listener
   * attached to it.
   */
  private View view2131362145;

  private View view2131362146;

  private View view2131362144;

  private View view2131362143;

  private View view2131362147;

  @UiThread
  public DialerActivity_ViewBinding(DialerActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the activity's content
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialerActivity_ViewBinding(final DialerActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.dialer_main_view_pager, "field 'viewPager'", ViewPager.class);
    target.bottomMenuLayout = Utils.findRequiredViewAsType(source, R.id.dialer_bottom_menu_layout, "field 'bottomMenuLayout'", LinearLayout.class);
    target.layHeader = Utils.findRequiredViewAsType(source, R.id.dialer_header, "field 'layHeader'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.main_btn_favorites, "method 'onFavouritesButtonClicked'");
    view2131362145 = view;
    // Debouncing listeners suppress a repeated click until the previous one's frame has passed, so
    // fast double taps do not cause two page jumps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavouritesButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_last, "method 'onLastButtonClicked'");
    view2131362146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLastButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_contacts, "method 'onContactsButtonClicked'");
    view2131362144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactsButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_buttons, "method 'onButtonsButtonClicked'");
    view2131362143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonsButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_settings, "method 'onSettingsButtonClicked'");
    view2131362147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsButtonClicked();
      }
    });
    // Array order is favorites, last, contacts, buttons, settings, matching the pager positions 0
    // to 4 that switchButtons uses as indexes. Each view is bound both here and in a click binding
    // above.
    target.btnMenuButtons = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.main_btn_favorites, "field 'btnMenuButtons'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.main_btn_last, "field 'btnMenuButtons'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.main_btn_contacts, "field 'btnMenuButtons'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.main_btn_buttons, "field 'btnMenuButtons'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.main_btn_settings, "field 'btnMenuButtons'", LinearLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    DialerActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.bottomMenuLayout = null;
    target.layHeader = null;
    target.btnMenuButtons = null;

    // Removing the listeners drops the references their anonymous classes hold to the activity.
    view2131362145.setOnClickListener(null);
    view2131362145 = null;
    view2131362146.setOnClickListener(null);
    view2131362146 = null;
    view2131362144.setOnClickListener(null);
    view2131362144 = null;
    view2131362143.setOnClickListener(null);
    view2131362143 = null;
    view2131362147.setOnClickListener(null);
    view2131362147 = null;
  }
}
