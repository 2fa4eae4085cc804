/*
 * Connects SettingsFragment to its layout. The constructor looks up the overlay switch and
 * accounts list into the fragment's fields, and it gives six menu views click listeners that call
 * the matching fragment methods. Each of those views is kept in its own field so that unbind can
 * remove its listener and clear every reference again.
 */
package com.caldano.iosdialer.tab_fragments.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldano.iosdialer.R;
import com.rm.rmswitch.RMSwitch;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  private View view2131362151;

  private View view2131362150;

  private View view2131361925;

  private View view2131362152;

  private View view2131362149;

  private View view2131362148;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    target.chkEnabledOverlay = Utils.findRequiredViewAsType(source, R.id.chkSettingsEnabledOverlay, "field 'chkEnabledOverlay'", RMSwitch.class);
    target.recAccounts = Utils.findRequiredViewAsType(source, R.id.recSettingsAccounts, "field 'recAccounts'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.main_menu_theme, "method 'onThemeButtonClicked'");
    view2131362151 = view;
    // DebouncingOnClickListener drops a click that follows too quickly after one just handled, so
    // a fast double tap runs the fragment method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThemeButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_rate, "method 'onRateClicked'");
    view2131362150 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buypremiumbutton, "method 'onPremiumClicked'");
    view2131361925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPremiumClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_wallpaper, "method 'onWallpaperClicked'");
    view2131362152 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWallpaperClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_makeshortcut, "method 'onMakeShortcutClicked'");
    view2131362149 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMakeShortcutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_blocked_numbers, "method 'onBlockedNumbersClicked'");
    view2131362148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlockedNumbersClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second call finds target null and throws, so unbinding can happen only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields and the six listeners below removes every link between the views and
    // the fragment.
    target.chkEnabledOverlay = null;
    target.recAccounts = null;

    view2131362151.setOnClickListener(null);
    view2131362151 = null;
    view2131362150.setOnClickListener(null);
    view2131362150 = null;
    view2131361925.setOnClickListener(null);
    view2131361925 = null;
    view2131362152.setOnClickListener(null);
    view2131362152 = null;
    view2131362149.setOnClickListener(null);
    view2131362149 = null;
    view2131362148.setOnClickListener(null);
    view2131362148 = null;
  }
}
