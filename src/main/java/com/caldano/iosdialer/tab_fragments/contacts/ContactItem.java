/*
 * Holds one row of a contacts cursor as a list item, splitting the display name into name and
 * surname and keeping the lookup key for opening the contact. The constructor reads columns by
 * fixed position, so the cursor's first three columns must be id, display name and lookup key, in
 * that order. A fourth column, when present and not null, is read as the starred flag. The item
 * always reports the contact row layout as its view type, which the adapter uses both to inflate a
 * view and to pick a holder.
 */
package com.caldano.iosdialer.tab_fragments.contacts;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.annotation.LayoutRes;

import com.google.common.base.Strings;
import com.caldano.iosdialer.R;

public class ContactItem implements ContactListItem {

    /**
     * Column order matters: the constructor reads positions 0 to 2 as id, display name and lookup
     * key.
     */
    static final String[] PROJECTION = new String[]{
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.CONTACT_STATUS,
    };
    /**
     * Same first three columns as PROJECTION, with the starred flag at position 3.
     */
    static final String[] PROJECTION_STARRED = new String[]{
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.STARRED,
    };
    // column projection defined in @PROJECTION
    private static final int ID = 0;
    private static final int DISPLAY_NAME = 1;
    private static final int LOOKUP_KEY = 2;
    /**
     * Read only when the cursor has more than three columns.
     */
    private static final int STARRED = 3;
    private final String name;
    private final String surname;
    private final String lookupKey;
    private final boolean isStarred;
    private @LayoutRes
    final int viewholderType;
    private final long _ID;

    ContactItem(Cursor cursor) {

        // The adapter uses this layout id as the view type, so it must match a case in
        // ContactViewHolder.createForLayout.
        this.viewholderType = R.layout.recycler_item_contact;

        this._ID = cursor.getLong(ID);

        {
            String[] split = splitName(cursor.getString(DISPLAY_NAME));

            this.name = split[0];
            this.surname = split[1];
        }


        this.lookupKey = cursor.getString(LOOKUP_KEY);

        // A cursor with three columns or a null fourth column gives false, so it is never read out
        // of range; otherwise only a value of exactly 1 counts as starred.
        if (cursor.getColumnCount() <= STARRED || cursor.isNull(STARRED))
            this.isStarred = false;
        else
            this.isStarred = cursor.getInt(STARRED) == 1;
    }

    /**
     * Names with three or more space-separated parts split into a first part and the rest joined
     * with spaces: "A B C" gives "A" and "B C". One or two parts stay whole in name, with
     * surname null. A null or empty name becomes "*Unnamed".
     */
    private String[] splitName(String nameFull) {
        if (Strings.isNullOrEmpty(nameFull))
            nameFull = "*Unnamed";

        // Consecutive spaces give empty parts: "A  B" splits into three parts, so name becomes "A"
        // and surname becomes " B".
        final String[] split = nameFull.split(" ");
        final String[] output = new String[]{null, null};
        if (split.length > 2) {
            output[0] = split[0];
            StringBuilder builder = new StringBuilder();
            for (int i = 1; i < split.length; ++i) {
                if (i > 1) builder.append(' ');
                builder.append(split[i]);
            }
            output[1] = builder.toString();
        } else {
            output[0] = nameFull;
        }

        return output;
    }

    @Override
    public String getValue() {
        // Rebuilds the full name: name "A" and surname "B C" give "A B C", while a null surname
        // gives the name alone.
        return name + (surname == null ? "" : " " + surname);
    }

    @Override
    public long get_ID() {
        return _ID;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    @Override
    public @LayoutRes
    int getViewholderType() {
        return viewholderType;
    }
}
