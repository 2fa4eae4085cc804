/*
 * Serves one of two modes chosen by its arguments. newInstance with a lookup key shows a contact
 * card; newContactInstance adds a number and a flag and shows a form for a new contact. The card
 * looks up the contact id and name by lookup key, lists that id's phone rows as tappable call
 * rows, and toggles blocking through BlockedDatabaseHelper. The form checks the name, writes a raw
 * contact plus its data rows, and closes. In form mode the activity's bottom menu is hidden
 * between onStart and onStop.
 */
package com.caldano.iosdialer.tab_fragments.contactDetails;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.tab_fragments.contacts.BlockedDatabaseHelper;
import com.caldano.iosdialer.ui.main.DialerActivity;

/**
 * Overlay of a tab: the card of one contact (name, numbers that call on a tap, block or unblock),
 * or the form that saves a new contact with a name and a number. Its back button names the tab.
 */
public class ContactFragment extends Fragment {

    private static final String ARG_LOOKUP_KEY = "lookupKey";
    private static final String ARG_NUMBER = "number";
    private static final String ARG_BACK_TITLE = "backTitle";
    private static final String ARG_NEW_CONTACT = "newContact";

    /**
     * Stays -1 until the lookup finds the contact; the block button is shown only once a real id
     * is set.
     */
    private long contactId = -1;
    private TextView btnBlock;

    public static ContactFragment newInstance(String lookupKey, @StringRes int backTitle) {
        final Bundle args = new Bundle();
        args.putString(ARG_LOOKUP_KEY, lookupKey);
        args.putInt(ARG_BACK_TITLE, backTitle);
        final ContactFragment fragment = new ContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ContactFragment newContactInstance(String number, @StringRes int backTitle) {
        // Reuses newInstance with a null lookup key, then adds the number and the form flag to the
        // same arguments bundle.
        final ContactFragment fragment = newInstance(null, backTitle);
        fragment.getArguments().putString(ARG_NUMBER, number);
        fragment.getArguments().putBoolean(ARG_NEW_CONTACT, true);
        return fragment;
    }

    private boolean isNewContact() {
        // Defaults to false, so fragments built by newInstance show the card.
        return getArguments().getBoolean(ARG_NEW_CONTACT, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(isNewContact() ? R.layout.fragment_contact_new : R.layout.fragment_contact, container, false);

        final TextView btnBack = view.findViewById(R.id.btnContactBack);
        // The stored int goes to setText(int), so it must be a string resource id.
        btnBack.setText(getArguments().getInt(ARG_BACK_TITLE));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        if (isNewContact())
            createForm(view);
        else
            createCard(view, inflater);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the form hides the bottom menu; onStop shows it again, so the two calls always come
        // in pairs.
        if (isNewContact() && getActivity() instanceof DialerActivity)
            ((DialerActivity) getActivity()).hideBottomMenu();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isNewContact() && getActivity() instanceof DialerActivity)
            ((DialerActivity) getActivity()).showBottomMenu();
    }

    private void createForm(View view) {
        final EditText edtName = view.findViewById(R.id.edtNewContactName);
        final EditText edtNumber = view.findViewById(R.id.edtNewContactNumber);
        edtNumber.setText(getArguments().getString(ARG_NUMBER));

        view.findViewById(R.id.btnNewContactSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = edtName.getText().toString().trim();
                // A blank or all-space name shows a toast and keeps the form open; nothing is
                // written.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getContext(), R.string.contact_name_required, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The number may be empty, in which case only the name row is saved.
                saveContact(name, edtNumber.getText().toString().trim());
                Toast.makeText(getContext(), R.string.contact_saved, Toast.LENGTH_SHORT).show();
                close();
            }
        });
    }

    /**
     * Inserts a raw contact of the phone itself (no account) with the name and, when given, the
     * number.
     */
    private void saveContact(String name, String number) {
        final ContentResolver resolver = getContext().getContentResolver();
        final ContentValues raw = new ContentValues();
        raw.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
        raw.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
        // The insert returns the URI of the new raw contact. parseId takes its id, which both data
        // rows reference through RAW_CONTACT_ID.
        final long rawId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, raw));

        final ContentValues nameValues = new ContentValues();
        nameValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        nameValues.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        nameValues.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, nameValues);

        if (!TextUtils.isEmpty(number)) {
            final ContentValues phone = new ContentValues();
            phone.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
            phone.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            phone.put(Phone.NUMBER, number);
            // Every number saved from this form is stored with the mobile type.
            phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
            resolver.insert(ContactsContract.Data.CONTENT_URI, phone);
        }
    }

    private void createCard(View view, LayoutInflater inflater) {
        final TextView txtName = view.findViewById(R.id.txtContactName);
        final ContentResolver resolver = getContext().getContentResolver();

        // The lookup key is matched against Contacts, and only the first matching row is used.
        final Cursor contact = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.Contacts.LOOKUP_KEY + "=?", new String[]{getArguments().getString(ARG_LOOKUP_KEY)}, null);
        if (contact != null) {
            try {
                // When no contact matches, contactId stays -1 and the name view keeps whatever the
                // layout gives it.
                if (contact.moveToFirst()) {
                    contactId = contact.getLong(0);
                    txtName.setText(contact.getString(1));
                }
            } finally {
                contact.close();
            }
        }

        final LinearLayout layNumbers = view.findViewById(R.id.layContactNumbers);
        // If the lookup failed, this asks for phones of contact id -1.
        final Cursor phones = resolver.query(Phone.CONTENT_URI,
                new String[]{Phone.NUMBER, Phone.TYPE, Phone.LABEL},
                Phone.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)}, null);
        if (phones != null) {
            try {
                while (phones.moveToNext()) {
                    // Copied into a final local so that each row's click listener calls its own
                    // number.
                    final String number = phones.getString(0);
                    final View row = inflater.inflate(R.layout.item_contact_number, layNumbers, false);
                    ((TextView) row.findViewById(R.id.txtContactNumberType)).setText(
                            Phone.getTypeLabel(getResources(), phones.getInt(1), phones.getString(2)));
                    ((TextView) row.findViewById(R.id.txtContactNumber)).setText(number);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL places the call at once rather than opening the dialer.
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
                        }
                    });
                    layNumbers.addView(row);
                }
            } finally {
                phones.close();
            }
        }

        btnBlock = view.findViewById(R.id.btnContactBlock);
        // Hidden when no contact was found, so the toggle never runs with id -1.
        btnBlock.setVisibility(contactId < 0 ? View.GONE : View.VISIBLE);
        btnBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BlockedDatabaseHelper db = new BlockedDatabaseHelper(getContext());
                // Toggles based on the state stored in the database, not on the button's text.
                if (db.isBlocked(contactId))
                    db.unblock((int) contactId);
                else
                    db.block((int) contactId);
                // The label is reread after the write so it matches what was stored.
                updateBlockButton();
            }
        });
        updateBlockButton();
    }

    private void updateBlockButton() {
        // Opens a helper and queries on each refresh instead of caching the state in the fragment.
        final boolean blocked = new BlockedDatabaseHelper(getContext()).isBlocked(contactId);
        btnBlock.setText(blocked ? R.string.contact_unblock : R.string.contact_block);
    }

    private void close() {
        // Closes the overlay by popping the fragment manager's back stack.
        getFragmentManager().popBackStack();
    }
}
