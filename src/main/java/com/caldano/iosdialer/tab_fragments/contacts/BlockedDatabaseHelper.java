/*
 * Stores the set of blocked contacts as rows of contact ids in a local SQLite table. Each query
 * method opens its own database handle and closes it in a finally block, so a caller can use the
 * helper without opening or closing anything. Blocking inserts a row, unblocking deletes the
 * matching rows, and a check counts the matching rows. A schema version change drops the table and
 * creates it again.
 */
package com.caldano.iosdialer.tab_fragments.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caldano.iosdialer.util.CursorUtil;
import com.socks.library.KLog;

import java.util.ArrayList;

public class BlockedDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ios_dialog.db";
    /**
     * Raising this number makes Android call onUpgrade on the next open, which drops every stored
     * block.
     */
    private static final int VERSION = 2;
    private static final String TABLE_BLOCKED = "blocked";
    private static final String COLUMN_CONTACT_ID = "contact_id";
    /**
     * contact_id has no UNIQUE constraint, so blocking the same id twice stores two rows.
     */
    private static final String CREATE_QUERY = "CREATE TABLE IF NOT EXISTS blocked (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER NOT NULL)";

    public BlockedDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * True when at least one row has this contact id, counted with a bound argument instead of
     * reading rows.
     */
    public boolean isBlocked(long contactId) {
        KLog.d("BlockDB: checking " + contactId);
        SQLiteDatabase db = getReadableDatabase();

        try {
            final long entries = DatabaseUtils.queryNumEntries(db, TABLE_BLOCKED, COLUMN_CONTACT_ID + "=?", new String[]{String.valueOf(contactId)});
            return entries > 0;
        } finally {
            db.close();
        }
    }

    /**
     * Returns each stored contact id once per row, in no set order, and returns an empty list when
     * nothing is blocked.
     */
    public ArrayList<Integer> getBlockedContacts() {
        ArrayList<Integer> blocked = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            // Null columns and clauses select every column of every row with no ORDER BY.
            final Cursor cursor = db.query(TABLE_BLOCKED, null, null, null, null, null, null);

            while (cursor.moveToNext()) {
                blocked.add(cursor.getInt(cursor.getColumnIndex(COLUMN_CONTACT_ID)));
                CursorUtil.dump(cursor);
            }

            cursor.close();
        } finally {
            db.close();
        }

        return blocked;
    }

    /**
     * @return if inserted into local db
     */
    public boolean block(int contactId) {
        KLog.d("BlockDB: blocking " + contactId);

        SQLiteDatabase db = getWritableDatabase();

        try {
            final ContentValues values = new ContentValues(1);
            values.put(COLUMN_CONTACT_ID, contactId);

            // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so any id
            // of zero or more counts as success.
            return db.insert(TABLE_BLOCKED, null, values) > -1;
        } finally {
            db.close();
        }
    }

    /**
     * @return deleted from local db
     */
    public boolean unblock(int contactId) {
        KLog.d("BlockDB: unblocking " + contactId);
        SQLiteDatabase db = getWritableDatabase();

        try {
            // Deletes every row for this id, including duplicates, so one unblock fully clears a
            // contact blocked more than once.
            final long deleted = db.delete(TABLE_BLOCKED, COLUMN_CONTACT_ID + "=?", new String[]{String.valueOf(contactId)});
            return deleted > 0;
        } finally {
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops stored data instead of migrating it, then creates the table again through
        // onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLOCKED);
        onCreate(db);
    }
}
