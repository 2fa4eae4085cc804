/*
 * Shows the contacts list inside an overlay. A tap on a row sets that contact's starred flag
 * through the contacts provider, matching the contact by its lookup key, and then pops the overlay
 * off the back stack. The rows come from a CursorLoader that uses the provider's filter uri
 * whenever a search filter is set. The base class receives this fragment's layout id, search
 * layout and open-search button through the overriding getters.
 */
package com.caldano.iosdialer.tab_fragments.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.google.common.base.Strings;
import com.caldano.iosdialer.R;

/**
 * Overlay of the favorites tab: the contacts list; a tap stars the contact and closes the overlay.
 */
public class FavoritesAddFragment extends ContactsFragmentBase {

    private static final String TAG = "FavoritesAddFragment";
    @BindView(R.id.btnFavoritesAddOpenSearch)
    View btnOpenSearch;
    @BindView(R.id.layFavoritesAddSearch)
    ViewGroup laySearch;
    @BindView(R.id.btnFavoritesAddCancel)
    View btnCancel;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateContentView(inflater, container, savedInstanceState);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        return contentView;
    }

    @Override
    void onItemClicked(int position) {
        // position indexes contacts, the list the base class shows, and the cast requires the row
        // at that position to be a ContactItem.
        ContactItem item = (ContactItem) contacts.get(position);
        ContentValues cv = new ContentValues(1);
        cv.put(ContactsContract.Contacts.STARRED, 1);
        // update returns the number of rows it changed. The selection matches on the lookup key,
        // so a contact that no longer exists gives 0.
        int rows = getContext().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, cv,
                ContactsContract.Contacts.LOOKUP_KEY + "=?", new String[]{item.getLookupKey()});
        if (rows == 0) {
            Log.e(TAG, "onItemClicked: failed to star the contact");
        }
        // The overlay closes whether or not the star was saved; a failure is only logged.
        close();
    }

    private void close() {
        // Pops the top entry of the manager that holds this fragment, which removes this overlay
        // when it was added to that manager's back stack.
        getFragmentManager().popBackStack();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        // With a filter such as "ann", the query goes to CONTENT_FILTER_URI with "ann" appended as
        // an encoded path segment, and the provider does the matching. A null or empty filter
        // lists every contact.
        if (!Strings.isNullOrEmpty(getFilter())) {
            uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(getFilter()));
        }
        // Rows are sorted by display name, ignoring letter case.
        return new CursorLoader(getContext(), uri, ContactItem.PROJECTION_STARRED, null, null,
                "display_name COLLATE NOCASE ASC");
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_favorites_add;
    }

    @NonNull
    @Override
    protected ViewGroup getSearchLayout() {
        return laySearch;
    }

    @NonNull
    @Override
    protected View getOpenSearchButton() {
        return btnOpenSearch;
    }
}
