/*
 * Queries the contacts provider for group names and builds an in-memory cursor of the groups that
 * have members. createNonEmptyGroupCursor walks the groups not marked deleted, in title order, and
 * runs one membership count per group, so the number of queries grows with the number of groups.
 * MEMBERSHIP_PROJECTION and MEMBERSHIP_SELECTION together describe the data rows of group members.
 */
package com.caldano.iosdialer.util;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;

/**
 * Contact groups: their names, and the groups that have members.
 */
public class GroupsUtil {

    /**
     * Data rows of group members. ContactItem reads 0 = contact id, 1 = name, 2 = lookup key.
     */
    public static final String[] MEMBERSHIP_PROJECTION = new String[]{
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Data.LOOKUP_KEY,
    };

    /**
     * The selection takes two arguments, in order: the group-membership mime type and the group's
     * row id, as countMembers passes them.
     */
    private static final String MEMBERSHIP_SELECTION = ContactsContract.Data.MIMETYPE + "=? AND "
            + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=?";

    @Nullable
    public static String getGroupName(Context context, long groupId) {
        final Cursor cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                new String[]{ContactsContract.Groups.TITLE}, ContactsContract.Groups._ID + "=?",
                new String[]{String.valueOf(groupId)}, null);
        // A null cursor means the provider could not be queried, and that gives the same null
        // result as an unknown group.
        if (cursor == null)
            return null;
        try {
            // An unknown group id yields no row, so the result is null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Groups with at least one member; columns: 0 = id, 1 = title, 2 = account name,
     * 3 = member count. Null when the groups can't be read.
     */
    @Nullable
    public static Cursor createNonEmptyGroupCursor(Context context) {
        final Cursor groups = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE, ContactsContract.Groups.ACCOUNT_NAME},
                ContactsContract.Groups.DELETED + "=0", null, ContactsContract.Groups.TITLE + " COLLATE NOCASE ASC");
        if (groups == null)
            return null;

        // The result is a snapshot: the groups cursor is closed once its rows are copied, and
        // later changes to the groups are not reflected.
        final MatrixCursor result = new MatrixCursor(new String[]{"_id", "title", "account_name", "count"});
        try {
            while (groups.moveToNext()) {
                // A group with three membership rows gets a count of 3; a group with none is left
                // out.
                final long members = countMembers(context, groups.getLong(0));
                if (members > 0)
                    result.addRow(new Object[]{groups.getLong(0), groups.getString(1), groups.getString(2), members});
            }
        } finally {
            groups.close();
        }
        return result;
    }

    private static long countMembers(Context context, long groupId) {
        final Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID}, MEMBERSHIP_SELECTION,
                new String[]{ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId)}, null);
        if (cursor == null)
            return 0;
        try {
            // getCount counts the matching data rows, not distinct contacts.
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
