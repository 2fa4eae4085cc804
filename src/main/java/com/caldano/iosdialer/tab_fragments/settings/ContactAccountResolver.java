/*
 * Queries raw contacts sorted by account type, then account name, so each account's rows arrive
 * together, and reads each row's account name and type by column position.
 */
package com.caldano.iosdialer.tab_fragments.settings;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

abstract class ContactAccountResolver {
    /**
     * The getters read columns 0 and 1 by position, so the first two entries must stay
     * account_name, then account_type.
     */
    private static final String[] PROJECTION = new String[]{"account_name", "account_type", "display_name"};

    static Cursor query(Context context) {
        return context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, PROJECTION, null, null, "account_type ASC, account_name ASC");
    }

    static String getAccountName(Cursor cursor) {
        return cursor.getString(0);
    }

    static String getAccountType(Cursor cursor) {
        return cursor.getString(1);
    }
}
