/*
 * A dial-pad tab where the digit keys append to a StringBuffer, and the number label is always
 * rewritten from that buffer. Each change to the label runs a text watcher, which shows or hides
 * the add and delete buttons and restarts a contacts loader. The loader finds phone entries
 * matching the digits and shows the first match's name under the number; tapping that name
 * replaces the digits with the contact's number. The call button sends an ACTION_CALL intent and
 * may first start a call overlay. The typed digits survive recreation through the saved instance
 * state.
 */
package com.caldano.iosdialer.tab_fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.google.common.base.Strings;
import com.caldano.iosdialer.R;
import com.caldano.iosdialer.call.CallBroadcastReceiver;
import com.caldano.iosdialer.tab_fragments.contactDetails.ContactFragment;
import com.caldano.iosdialer.ui.tabbedFragments.TabbedFragment;
import com.caldano.iosdialer.util.PrefUtil;

/**
 * Fragment zawierający kwerty cyfr
 */
public class ButtonsFragment extends TabbedFragment<View> implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "ButtonsFragment";

    /**
     * Bundle key under which the typed digits are saved and restored.
     */
    private static final String SAVE_TEXT = "SAVE_TEXT";

    protected
    @BindView(R.id.txtButtonsNumber)
    TextView numberTextView;

    protected
    @BindView(R.id.txtButtonsContactName)
    TextView contactNameTextview;

    protected
    @BindView(R.id.btnButtonsAdd)
    ImageView addToContactsButton;

    protected
    @BindView(R.id.btnButtonsDelete)
    ImageView removeCharButton;

    /**
     * The digits typed so far; the number label is set only from this buffer, never read back into
     * it.
     */
    private StringBuffer numberBuffer;

    private Unbinder unbinder;
    private Cursor cursor;
    /**
     * Name and number of the first contact matching the current digits, or null when nothing
     * matches or the digits were cleared.
     */
    private String currentContact, currentContactNumber;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String text;

        if (savedInstanceState != null) {
            text = savedInstanceState.getString(SAVE_TEXT);
        } else {
            text = "";
        }

        // Created in onCreate rather than with the view, so the typed number outlives view
        // destruction while the fragment stays.
        numberBuffer = new StringBuffer(text);

        // Starts the lookup once; from then on the watcher restarts or destroys loader 0 as the
        // digits change.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_buttons, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Added before the restoring setText below, so a restored number also shows the buttons
        // and restarts the loader.
        numberTextView.addTextChangedListener(watcher);

        if (!TextUtils.isEmpty(numberBuffer)) {
            numberTextView.setText(numberBuffer.toString());
        }

        if (!Strings.isNullOrEmpty(currentContact)) {
            contactNameTextview.setText(currentContact);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views. onLoadFinished checks contactNameTextview for null because
        // loader results can still arrive after this.
        unbinder.unbind();
        unbinder = null;
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty label hides the add and delete buttons, forgets the matched contact and
            // stops the lookup. Any other text restarts the loader, so onCreateLoader reads the
            // new digits.
            if (Strings.isNullOrEmpty(s.toString())) {
                addToContactsButton.setVisibility(View.INVISIBLE);
                removeCharButton.setVisibility(View.INVISIBLE);
                contactNameTextview.setText(null);
                currentContact = null;
                currentContactNumber = null;

                getLoaderManager().destroyLoader(0);
            } else {
                addToContactsButton.setVisibility(View.VISIBLE);
                removeCharButton.setVisibility(View.VISIBLE);

                getLoaderManager().restartLoader(0, null, ButtonsFragment.this);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @OnClick(R.id.iv_one)
    public void onOneClicked() {
        addText("1");
    }

    @OnClick(R.id.iv_two)
    public void onTwoClicked() {
        addText("2");
    }

    @OnClick(R.id.iv_three)
    public void onThreeClicked() {
        addText("3");
    }

    @OnClick(R.id.iv_four)
    public void onFourClicked() {
        addText("4");
    }

    @OnClick(R.id.iv_five)
    public void onFiveClicked() {
        addText("5");
    }

    @OnClick(R.id.iv_six)
    public void onSixClicked() {
        addText("6");
    }

    @OnClick(R.id.iv_seven)
    public void onSevenClicked() {
        addText("7");
    }

    @OnClick(R.id.iv_eight)
    public void onEightClicked() {
        addText("8");
    }

    @OnClick(R.id.iv_nine)
    public void onNineClicked() {
        addText("9");
    }

    @OnClick(R.id.iv_zero)
    public void onZeroClicked() {
        addText("0");
    }

    @OnClick(R.id.iv_special1)
    public void onSpecial1Clicked() {
        addText("*");
    }

    @OnClick(R.id.iv_special2)
    public void onSpecial2Clicked() {
        addText("#");
    }

    /**
     * Returning true consumes the long press, so holding zero inserts only + and not also 0.
     */
    @OnLongClick(R.id.iv_zero)
    public boolean onZeroLongClicked() {
        addText("+");
        return true;
    }

    @OnClick(R.id.call_button)
    public void onCallButtonClicked() {
        String number = numberBuffer.toString();
        // Nothing is dialled for an empty number.
        if (number.length() < 1) return;

        // Encoded so that "+" and "#" stay part of the dialed number.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number)));
        showCallOverlay(intent, number);
        startActivity(intent);
    }

    /**
     * Starts the outgoing-call overlay only when the preference enables it and the intent resolves
     * straight to one app rather than to the system chooser; otherwise it only logs.
     */
    private void showCallOverlay(Intent intent, String number) {
        if (!PrefUtil.isCallOverlayEnabled(getContext())) return;
        if (hasPreferredCallActivitySelected(intent)) {
            CallBroadcastReceiver.startOutgoingCall(getContext(), number);
        } else {
            Log.w(TAG, "showCallOverlay: No default activity. Showing picker?");
        }
    }

    private boolean hasPreferredCallActivitySelected(Intent baseIntent) {
        ComponentName componentName = baseIntent.resolveActivity(getContext().getPackageManager());
        String name = componentName.getClassName();
        // When several apps can place the call and none is set as default, resolveActivity returns
        // the system resolver, whose class name ends with ResolverActivity.
        return !name.endsWith("ResolverActivity");
    }

    @OnClick(R.id.btnButtonsAdd)
    public void onAddToContactsButtonClicked() {
        // Opens the new-contact screen, prefilled with the typed digits, in this fragment's
        // overlay container.
        addOverlayFragment(ContactFragment.newContactInstance(numberBuffer.toString(), R.string.buttons));
    }

    @OnClick(R.id.btnButtonsDelete)
    public void onRemoveLastCharButtonClicked() {
        if (!TextUtils.isEmpty(numberBuffer.toString())) {
            // deleteCharAt shortens the buffer in place and returns it, so 123 becomes 12 on
            // screen. Removing the last digit empties the label, which runs the watcher's empty
            // branch.
            numberTextView.setText(numberBuffer.deleteCharAt(numberBuffer.length() - 1));
        }
    }

    @OnClick(R.id.txtButtonsContactName)
    public void onContactNameTextviewClicked() {
        if (!Strings.isNullOrEmpty(currentContactNumber)) {
            // Replaces the typed digits with the full number of the first matching contact.
            numberBuffer.setLength(0);
            numberBuffer.append(currentContactNumber);
            numberTextView.setText(numberBuffer.toString());
        }
    }

    private void addText(String text) {
        numberBuffer.append(text);
        numberTextView.setText(numberBuffer.toString());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVE_TEXT, numberBuffer.toString());
    }

    @Override
    protected int getOverlayContainer() {
        return R.id.layButtonsOverlay;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The typed digits are appended to the phone filter URI, so the provider returns entries
        // whose number matches them. Only the display name and the number are fetched, in that
        // column order, which onLoadFinished relies on when it reads columns 0 and 1.
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, numberBuffer.toString());
        return new CursorLoader(getContext(), uri,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null,
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor finished) {
        // A cursor that has already moved from its start position was handled before, so a
        // repeated delivery of the same cursor is ignored.
        if (finished.getPosition() > -1) return;

        cursor = finished;

        // Only the first row is used; an empty cursor clears the matched contact.
        if (cursor.moveToFirst()) {
            currentContact = cursor.getString(0);
            currentContactNumber = cursor.getString(1);
        } else {
            currentContact = null;
            currentContactNumber = null;
        }

        if (contactNameTextview != null)
            contactNameTextview.setText(currentContact);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Closes the cursor kept from the last result once the loader drops its data.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
}
