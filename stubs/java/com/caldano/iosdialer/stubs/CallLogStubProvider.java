// Stand-in for the phone's call-log provider (authority call_log, CallLog.Calls): an in-memory SQLite table
// "calls" with the real column names. Registered by the tests and the start, never by the app's manifest.
package com.caldano.iosdialer.stubs;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;

public class CallLogStubProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) { // in memory
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                        + " presentation INTEGER NOT NULL DEFAULT 1, date INTEGER, duration INTEGER NOT NULL DEFAULT 0,"
                        + " type INTEGER, new INTEGER NOT NULL DEFAULT 0, name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The provider's own db, for loading sample data without the app's permissions. */
    SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    @Override
    public String getType(Uri uri) {
        // Gives null in this stub, while the phone's provider answers with the call log's MIME
        // type.
        return null;
    }

    private static String where(Uri uri, String selection) {
        // Only the whole-table uri passes, while the phone's provider also takes a single call's
        // uri with its id appended.
        if (!CallLog.Calls.CONTENT_URI.equals(uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return selection == null || selection.trim().isEmpty() ? "1" : selection;
    }

    private void enforce(String permission) {
        if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: the call log requires " + permission);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        enforce(Manifest.permission.READ_CALL_LOG);
        Cursor c = helper.getReadableDatabase().query("calls", projection, where(uri, selection), selectionArgs,
                null, null, sortOrder == null ? CallLog.Calls.DEFAULT_SORT_ORDER : sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), CallLog.CONTENT_URI);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Throws here, while the phone's provider adds a call for a caller holding WRITE_CALL_LOG.
        throw new UnsupportedOperationException("Insert not supported on " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update not supported on " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        enforce(Manifest.permission.WRITE_CALL_LOG);
        int count = helper.getWritableDatabase().delete("calls", where(uri, selection), selectionArgs);
        if (count > 0) notifyChange();
        return count;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null, false);
    }
}
