/*
 * Runs the contacts tab: a header with add, group filter and search controls above a list fed by a
 * cursor loader. onCreateLoader picks one of three queries: group members when a group is
 * selected, the contacts filter URI when search text exists, and otherwise all contacts, each
 * sorted by display name without regard to case. Choosing a group from the bottom dialog stores
 * its id, updates the title and restarts loader 0. The selected group id survives recreation
 * through the saved state bundle. Tapping a row or editing a contact opens a ContactFragment
 * overlay found by lookup key.
 */
package com.caldano.iosdialer.tab_fragments.contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.common.base.Strings;
import com.caldano.iosdialer.R;
import com.caldano.iosdialer.tab_fragments.contactDetails.ContactFragment;
import com.caldano.iosdialer.ui.bottomDialog.BottomDialogClickableBuilder;
import com.caldano.iosdialer.util.GroupsUtil;
import com.socks.library.KLog;

public class ContactsFragment extends ContactsFragmentBase {

    private static final String SAVE_SELECTED_GROUP_ID = "SAVE_SELECTED_GROUP_ID";
    private static final String TAG = "ContactsListFragment";
    @BindView(R.id.layContactsSearchContainer)
    protected RelativeLayout laySearchContainerMain;
    protected RelativeLayout laySearchContainerHeader;
    protected TextView txtHeaderTitle;
    /**
     * -1 means no group filter; any value above -1 is a group row id.
     */
    private long selectedGroupId = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restored before super.onCreate so the id is already set when the base class runs.
        if (savedInstanceState != null)
            selectedGroupId = savedInstanceState.getLong(SAVE_SELECTED_GROUP_ID, -1);

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    protected View onCreateHeader(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        // The view is inflated with no parent.
        final View header = inflater.inflate(R.layout.header_contacts, null);

        {
            header.findViewById(R.id.btnContactsHeaderAdd).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createNewContact(null);
                }
            });

            header.findViewById(R.id.btnContactsHeaderGroups).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGroupFilter();
                }
            });
        }

        this.txtHeaderTitle = header.findViewById(R.id.txtContactsHeaderTitle);
        // txtHeaderTitle must be assigned before this call, since revalidateHeaderText writes to
        // it.
        revalidateHeaderText();

        // This search container is looked up in the header view, apart from the one bound by
        // @BindView in the fragment layout.
        this.laySearchContainerHeader = header.findViewById(R.id.layContactsSearchContainer);
        return header;
    }

    @Override
    public boolean onBackPressed() {
        // The base class handles back first; only after that does back clear an active group
        // filter, and a second press can then leave the fragment.
        if (super.onBackPressed())
            return true;

        if (this.selectedGroupId > -1) {
            onGroupFilterSelected(-1);
            return true;
        }

        return false;
    }

    @NonNull
    @Override
    protected ViewGroup getSearchLayout() {
        return laySearchContainerHeader;
    }

    @NonNull
    @Override
    protected View getOpenSearchButton() {
        return laySearchContainerMain;
    }

    public void createNewContact(String prefill) {
        addOverlayFragment(ContactFragment.newContactInstance(prefill, R.string.contacts));
    }

    private void revalidateHeaderText() {
        // A negative id shows the default title; a group id with no name found also falls back to
        // it.
        if (selectedGroupId < 0) {
            this.txtHeaderTitle.setText(R.string.contacts);
            return;
        }

        String groupName = GroupsUtil.getGroupName(getContext(), selectedGroupId);

        if (groupName != null) {
            this.txtHeaderTitle.setText(groupName);
        } else {
            txtHeaderTitle.setText(R.string.contacts);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KLog.e("attached");
    }

    private void selectGroupFilter() {

        BottomDialogClickableBuilder clickableBuilder = new BottomDialogClickableBuilder(getContext());

        // The first button clears the filter by selecting -1.
        clickableBuilder.addButton(R.string.wszystkie, new OnIdClicked(-1));

        final Cursor groupCursor = GroupsUtil.createNonEmptyGroupCursor(getContext());

        if (groupCursor == null) {
            Log.e(TAG, "selectGroupFilter: failed to create cursor");
            Toast.makeText(getContext(), "Error reading device groups", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // columns: 0 = group id, 1 = title, 3 = member count
            while (groupCursor.moveToNext()) {
                final int groupSize = groupCursor.getInt(3);
                // Groups with zero members are skipped so the dialog never offers an empty filter.
                if (groupSize <= 0) {
                    continue;
                }

                // Label is the title with the member count, e.g. "Family (3)", and the click
                // selects column 0's group id.
                clickableBuilder.addButton(groupCursor.getString(1) + " (" + groupSize + ")", new OnIdClicked(groupCursor.getLong(0)));
            }
        } finally {
            groupCursor.close();
        }

        clickableBuilder.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        KLog.e("detach");
    }

    private void onGroupFilterSelected(long selected) {
        this.selectedGroupId = selected;
        revalidateHeaderText();
        // Restarting loader 0 calls onCreateLoader again, which now reads the new selectedGroupId.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    void onItemClicked(int position) {
        // Search mode is turned off before the overlay opens.
        setSearchMode(false);
        // position indexes this.contacts, the same list the adapter shows, and the row must be a
        // ContactItem to supply a lookup key.
        addOverlayFragment(ContactFragment.newInstance(((ContactItem) this.contacts.get(position)).getLookupKey(), R.string.contacts));
    }

    public void editContact(String number, String lookupKey) {
        setSearchMode(false);

        addOverlayFragment(ContactFragment.newInstance(lookupKey, R.string.contacts));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(SAVE_SELECTED_GROUP_ID, selectedGroupId);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A selected group takes priority over search; createGroupsCursor applies the search text
        // itself.
        if (this.selectedGroupId > -1)
            return createGroupsCursor();

        if (!Strings.isNullOrEmpty(getFilter()))
            return createSearchCursor();

        return createRawCursor();
    }

    private CursorLoader createRawCursor() {
        return new CursorLoader(getContext(),
                ContactsContract.Contacts.CONTENT_URI,
                ContactItem.PROJECTION,
                null,
                null,
                "display_name COLLATE NOCASE ASC");
    }

    private CursorLoader createSearchCursor() {
        final Uri contentFilterUri = ContactsContract.Contacts.CONTENT_FILTER_URI;
        // Encoding keeps spaces and slashes in the search text inside one path segment of the
        // filter URI.
        final String encoded = Uri.encode(getFilter());

        final Uri uri = Uri.withAppendedPath(contentFilterUri, encoded);

        return new CursorLoader(getContext(),
                uri,
                ContactItem.PROJECTION,
                null,
                null,
                "display_name COLLATE NOCASE ASC");
    }

    private CursorLoader createGroupsCursor() {

        // filter cursor constraints
        String selection = ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " =? ";
        String[] selectionArgs;

        if (Strings.isNullOrEmpty(getFilter())) {
            selectionArgs = new String[]{String.valueOf(selectedGroupId)};
        }
        else
        {
            // The search text is wrapped in % wildcards, so "an" becomes "%an%" and matches any
            // display name containing "an".
            selection += " AND " + ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";
            selectionArgs = new String[]{String.valueOf(selectedGroupId), "%"+getFilter()+"%"};
        }

        // Queries Data rows, where each group membership is one row, filtered by group row id.
        return new CursorLoader(getContext(),
                ContactsContract.Data.CONTENT_URI,
                GroupsUtil.MEMBERSHIP_PROJECTION,
                selection,
                selectionArgs,
                "display_name COLLATE NOCASE ASC ");
    }

    @Override
    @LayoutRes
    protected int getLayoutResourceId() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected int getOverlayContainer() {
        return R.id.layContactsOverlay;
    }

    /**
     * Carries one group id into a dialog button so a click selects that group, or -1 for all
     * contacts.
     */
    private class OnIdClicked implements View.OnClickListener {
        final long id;

        private OnIdClicked(long id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            onGroupFilterSelected(id);
        }

    }
}
