/*
 * Connects ButtonsFragment to its layout. The constructor looks up each view by id, stores the
 * four the fragment needs in its fields, and attaches listeners that forward taps to the
 * fragment's handler methods. Each view that gets a listener is also kept here, so unbind can
 * detach it. The fragment holds this object as its Unbinder and calls unbind from onDestroyView,
 * after which its view fields are null again.
 */
package com.caldano.iosdialer.tab_fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldano.iosdialer.R;

public class ButtonsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which marks the binding as cleared.
   */
  private ButtonsFragment target;

  /**
   * Views that carry listeners, kept only so unbind can remove them; each one forwards to a
   * handler on the fragment.
   */
  private View contactNameView;
  private View addToContactsView;
  private View removeCharView;
  private View oneView;
  private View twoView;
  private View threeView;
  private View fourView;
  private View fiveView;
  private View sixView;
  private View sevenView;
  private View eightView;
  private View nineView;
  private View zeroView;
  private View special1View;
  private View special2View;
  private View callButtonView;

  /**
   * Must run on the main thread, as any view access must.
   */
  @UiThread
  public ButtonsFragment_ViewBinding(final ButtonsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted description when the layout lacks the id or
    // the view is not a TextView, so a renamed id fails here instead of later as a null field.
    target.numberTextView = Utils.findRequiredViewAsType(source, R.id.txtButtonsNumber, "field 'numberTextView'", TextView.class);
    // The contact name view is both a field and a click target, so it is found once as a plain
    // View, then cast, and the same reference gets the listener.
    view = Utils.findRequiredView(source, R.id.txtButtonsContactName, "field 'contactNameTextview' and method 'onContactNameTextviewClicked'");
    target.contactNameTextview = Utils.castView(view, R.id.txtButtonsContactName, "field 'contactNameTextview'", TextView.class);
    contactNameView = view;
    // DebouncingOnClickListener filters out taps that arrive before the previous debounced click
    // has finished, so a rapid double tap is not delivered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactNameTextviewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnButtonsAdd, "field 'addToContactsButton' and method 'onAddToContactsButtonClicked'");
    target.addToContactsButton = Utils.castView(view, R.id.btnButtonsAdd, "field 'addToContactsButton'", ImageView.class);
    addToContactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddToContactsButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnButtonsDelete, "field 'removeCharButton' and method 'onRemoveLastCharButtonClicked'");
    target.removeCharButton = Utils.castView(view, R.id.btnButtonsDelete, "field 'removeCharButton'", ImageView.class);
    removeCharView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveLastCharButtonClicked();
      }
    });
    // The digit keys are only click targets and no fragment field holds them, so only the listener
    // view is kept here.
    view = Utils.findRequiredView(source, R.id.iv_one, "method 'onOneClicked'");
    oneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_two, "method 'onTwoClicked'");
    twoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_three, "method 'onThreeClicked'");
    threeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThreeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_four, "method 'onFourClicked'");
    fourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFourClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_five, "method 'onFiveClicked'");
    fiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFiveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_six, "method 'onSixClicked'");
    sixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSixClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_seven, "method 'onSevenClicked'");
    sevenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSevenClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_eight, "method 'onEightClicked'");
    eightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEightClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_nine, "method 'onNineClicked'");
    nineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNineClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zero, "method 'onZeroClicked' and method 'onZeroLongClicked'");
    zeroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZeroClicked();
      }
    });
    // The listener returns the handler's result directly, so the handler decides whether the press
    // also counts as an ordinary click.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onZeroLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_special1, "method 'onSpecial1Clicked'");
    special1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpecial1Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_special2, "method 'onSpecial2Clicked'");
    special2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpecial2Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_button, "method 'onCallButtonClicked'");
    callButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local first so the field can be nulled before cleanup, which makes a
    // second unbind throw instead of touching cleared fields.
    ButtonsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fragment's bound fields so it holds no destroyed views; callbacks that run later,
    // such as the loader's, must check these fields for null.
    target.numberTextView = null;
    target.contactNameTextview = null;
    target.addToContactsButton = null;
    target.removeCharButton = null;

    // Removing the listeners drops the anonymous classes that capture the fragment, so these views
    // no longer keep it reachable.
    contactNameView.setOnClickListener(null);
    contactNameView = null;
    addToContactsView.setOnClickListener(null);
    addToContactsView = null;
    removeCharView.setOnClickListener(null);
    removeCharView = null;
    oneView.setOnClickListener(null);
    oneView = null;
    twoView.setOnClickListener(null);
    twoView = null;
    threeView.setOnClickListener(null);
    threeView = null;
    fourView.setOnClickListener(null);
    fourView = null;
    fiveView.setOnClickListener(null);
    fiveView = null;
    sixView.setOnClickListener(null);
    sixView = null;
    sevenView.setOnClickListener(null);
    sevenView = null;
    eightView.setOnClickListener(null);
    eightView = null;
    nineView.setOnClickListener(null);
    nineView = null;
    zeroView.setOnClickListener(null);
    // Zero is the only view with a long-click listener, so it alone needs both listeners cleared.
    zeroView.setOnLongClickListener(null);
    zeroView = null;
    special1View.setOnClickListener(null);
    special1View = null;
    special2View.setOnClickListener(null);
    special2View = null;
    callButtonView.setOnClickListener(null);
    callButtonView = null;
  }
}
