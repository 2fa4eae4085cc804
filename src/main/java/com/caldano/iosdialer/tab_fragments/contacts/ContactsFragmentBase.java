/*
 * Loader 0 is started in onCreate. Each finished load rebuilds the shared contacts list from its
 * cursor, drops rows outside the accounts chosen in preferences, inserts a letter header whenever
 * the first letter changes, and refreshes the adapter. Search mode shows the search layout and
 * copies each edit into filter, which subclasses read through getFilter; every edit and every
 * filter reset restarts the loader. Selecting the tab also restarts it, and back first closes
 * search. Subclasses supply the layout, the search views and the item click handling.
 */
package com.caldano.iosdialer.tab_fragments.contacts;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.ui.main.DialerActivity;
import com.caldano.iosdialer.ui.tabbedFragments.TabbedFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Contacts list of loader 0, with a letter header before each new first letter, a name search
 * and the account choice saved by SettingsFragment.
 */
public abstract class ContactsFragmentBase extends TabbedFragment<View> implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String PREF_ACCOUNTS_ENABLED_KEY = "pref_accounts_enabled";

    /**
     * Package-visible and only cleared and refilled in place, so the adapter built in onCreate
     * keeps holding the same list.
     */
    final ArrayList<ContactListItem> contacts = new ArrayList<>();
    private ContactsAdapter adapter;
    private RecyclerView recContacts;
    private boolean searchMode = false;
    private String filter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made once per fragment and survives view recreation; each new
        // RecyclerView reattaches it.
        adapter = new ContactsAdapter(this, contacts);
        // initLoader keeps an existing loader with this id rather than creating a new one.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutResourceId(), container, false);
        ButterKnife.bind(this, view);

        recContacts = view.findViewById(R.id.recContacts);
        // Puts this list's view holders in a pool shared through DialerActivity.
        DialerActivity.attachRecyclerToSharedRecycledPool(recContacts);
        recContacts.setLayoutManager(new LinearLayoutManager(getContext()));
        recContacts.setAdapter(adapter);

        // A new view starts outside search mode.
        searchMode = false;
        // A filter left over from an earlier view is dropped, and the list is reloaded unfiltered.
        if (filter != null) {
            filter = null;
            getLoaderManager().restartLoader(0, null, this);
        }

        getOpenSearchButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchMode(true);
            }
        });
        return view;
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();
        // The account choice may have changed in Settings meanwhile.
        if (isAdded())
            getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public boolean onBackPressed() {
        // The base class gets the first chance to consume back; search is closed only if it
        // declines.
        if (super.onBackPressed())
            return true;
        if (searchMode) {
            setSearchMode(false);
            return true;
        }
        return false;
    }

    protected String getFilter() {
        return filter;
    }

    protected void setSearchMode(boolean enabled) {
        // An unchanged state returns early, which also keeps the watcher from being added twice.
        if (searchMode == enabled)
            return;
        searchMode = enabled;

        final ViewGroup searchLayout = getSearchLayout();
        final EditText edtSearch = searchLayout.findViewById(R.id.edtContactsSearch);
        searchLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        getOpenSearchButton().setVisibility(enabled ? View.GONE : View.VISIBLE);

        if (enabled) {
            // Clearing the text before the watcher is attached keeps that clear from restarting
            // the loader.
            edtSearch.setText("");
            edtSearch.addTextChangedListener(searchWatcher);
            searchLayout.findViewById(R.id.btnContactsSearchCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSearchMode(false);
                }
            });
            edtSearch.requestFocus();
        } else {
            // The watcher is removed first so that clearing the field does not set filter to ""
            // and restart; the reset to null happens below only when a filter was active.
            edtSearch.removeTextChangedListener(searchWatcher);
            edtSearch.setText("");
            if (filter != null) {
                filter = null;
                getLoaderManager().restartLoader(0, null, this);
            }
        }
    }

    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit restarts the load. Clearing the text leaves filter as "", not null.
            filter = s.toString();
            getLoaderManager().restartLoader(0, null, ContactsFragmentBase.this);
        }
    };

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // The list is rebuilt from scratch each time; a null cursor leaves it empty.
        contacts.clear();
        if (cursor != null) {
            final Set<Long> allowed = getAllowedContactIds();
            String lastLetter = null;
            // Rewinds first, because the same cursor may already have been moved.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Column 0 of the loader's cursor is compared as the contact id; with no saved
                // account choice, every row is kept.
                if (allowed != null && !allowed.contains(cursor.getLong(0)))
                    continue;
                final ContactItem item = new ContactItem(cursor);
                // Letters are uppercased, so "alex" and "Anna" share the header A. A header
                // appears whenever the letter differs from the previous row's, so Adam, Alice, Bob
                // gives A and B, while Adam, Bob, Amy would give A, B, A.
                final String letter = item.getValue().substring(0, 1).toUpperCase();
                if (!letter.equals(lastLetter)) {
                    contacts.add(new ContactHeaderItem(letter));
                    lastLetter = letter;
                }
                contacts.add(item);
            }
        }
        // A full refresh, since headers may shift anywhere.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // The rows are copies, so they stay until the next load: a restart runs this at once,
        // while onItemClicked may still read them.
    }

    /**
     * Ids of the contacts in the accounts chosen in Settings, or null when no choice was saved
     * (all accounts).
     */
    @Nullable
    private Set<Long> getAllowedContactIds() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // null means no choice was ever saved. A saved empty set gives an empty id set, so every
        // contact is filtered out.
        final Set<String> enabled = prefs.getStringSet(PREF_ACCOUNTS_ENABLED_KEY, null);
        if (enabled == null)
            return null;

        final Set<Long> ids = new HashSet<>();
        final Cursor cursor = getContext().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE},
                null, null, null);
        // A failed query returns an empty set, which hides every contact rather than showing all.
        if (cursor == null)
            return ids;
        try {
            while (cursor.moveToNext()) {
                // SettingsFragment saves "name:type" with String.format, so a null part is "null".
                if (enabled.contains(cursor.getString(1) + ":" + cursor.getString(2)))
                    ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    @LayoutRes
    protected abstract int getLayoutResourceId();

    @NonNull
    protected abstract ViewGroup getSearchLayout();

    /**
     * The view that opens search; setSearchMode hides it while search is shown.
     */
    @NonNull
    protected abstract View getOpenSearchButton();

    /**
     * The position indexes contacts, headers included.
     */
    abstract void onItemClicked(int position);
}
