// Stand-in for the phone's contacts provider (authority com.android.contacts, ContactsContract): an in-memory
// SQLite db with tables raw_contacts, data and groups; queries run on SQL views named with the real column names.
// One contact per raw contact (no joining of raw contacts), so a contact's _id is its raw contact's _id.
// Registered by the tests and the start, never by the app's manifest.
package com.caldano.iosdialer.stubs;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsStubProvider extends ContentProvider {

    private static final Uri ROOT = ContactsContract.AUTHORITY_URI;

    private static final int CONTACTS = 1, CONTACT_FILTER = 2, CONTACT_PHOTO = 3, DATA = 4, PHONES = 5,
            PHONE_FILTER = 6, PHONE_LOOKUP = 7, RAW_CONTACTS = 8, GROUPS = 9;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/filter", CONTACT_FILTER);
        MATCHER.addURI(a, "contacts/filter/*", CONTACT_FILTER);
        MATCHER.addURI(a, "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "data/phones/filter", PHONE_FILTER);
        MATCHER.addURI(a, "data/phones/filter/*", PHONE_FILTER);
        MATCHER.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(a, "groups", GROUPS);
    }

    private static final String PHOTO_URI = "(SELECT CASE WHEN EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = r._id"
            + " AND p.mimetype = '" + Photo.CONTENT_ITEM_TYPE + "') THEN '" + ROOT + "/contacts/' || r._id || '/photo' END)";

    private static final String[] SCHEMA = {
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                    + " display_name TEXT, starred INTEGER NOT NULL DEFAULT 0, lookup TEXT)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL,"
                    + " data1 TEXT, data2 TEXT, data3 TEXT, data15 BLOB,"
                    + " norm TEXT)", // norm: the digits of a phone number, for matching numbers
            "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_name TEXT, account_type TEXT,"
                    + " deleted INTEGER NOT NULL DEFAULT 0)",
            "CREATE VIEW view_contacts AS SELECT r._id AS _id, r.display_name AS display_name, r.lookup AS lookup,"
                    + " r.starred AS starred, NULL AS contact_status, " + PHOTO_URI + " AS photo_uri, "
                    + PHOTO_URI + " AS photo_thumb_uri FROM raw_contacts r",
            "CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id, c._id AS contact_id,"
                    + " d.mimetype AS mimetype, d.data1 AS data1, d.data2 AS data2, d.data3 AS data3, d.data15 AS data15,"
                    + " d.norm AS norm, c.display_name AS display_name, c.display_name AS display_name_primary,"
                    + " c.lookup AS lookup, c.starred AS starred, c.photo_uri AS photo_uri, c.photo_thumb_uri AS photo_thumb_uri"
                    + " FROM data d JOIN view_contacts c ON c._id = d.raw_contact_id",
            // PhoneLookup's _id is the contact's id
            "CREATE VIEW view_phone_lookup AS SELECT contact_id AS _id, display_name, lookup, data2 AS type, data3 AS label,"
                    + " data1 AS number, norm, photo_uri FROM view_data WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'",
            "CREATE VIEW view_raw_contacts AS SELECT _id, _id AS contact_id, account_name, account_type, display_name"
                    + " FROM raw_contacts",
    };

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) { // in memory
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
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
        // Null for every uri in this stub, while the phone's provider names a MIME type for its
        // contact, data and group uris.
        return null;
    }

    /** A view and a where clause (with its args) for the uri. */
    private static final class Target {
        String view;
        String where = "1";
        final List<String> args = new ArrayList<>();

        Target(String view) {
            this.view = view;
        }

        Target where(String clause, String... values) {
            where += " AND (" + clause + ")";
            Collections.addAll(args, values);
            return this;
        }
    }

    private static Target target(Uri uri) {
        List<String> s = uri.getPathSegments();
        int code = MATCHER.match(uri);
        switch (code) {
            case CONTACTS:
                return new Target("view_contacts");
            case CONTACT_FILTER:
                return nameFilter(new Target("view_contacts"), s.size() > 2 ? s.get(2) : "");
            case CONTACT_PHOTO:
                return new Target("view_data").where("contact_id = ? AND mimetype = ?", s.get(1), Photo.CONTENT_ITEM_TYPE);
            case DATA:
                return new Target("view_data");
            case PHONES:
                return new Target("view_data").where("mimetype = ?", Phone.CONTENT_ITEM_TYPE);
            case PHONE_FILTER: {
                String filter = s.size() > 3 ? s.get(3) : "";
                Target t = new Target("view_data").where("mimetype = ?", Phone.CONTENT_ITEM_TYPE);
                // like the phone's provider, an empty filter matches nothing
                if (filter.isEmpty()) return t.where("0");
                String digits = digits(filter);
                // a name starting with the filter, a number starting with its digits, or the same last 7 digits
                String like = escapeLike(filter);
                return t.where("display_name LIKE ? ESCAPE '\\' OR display_name LIKE ? ESCAPE '\\'"
                                + " OR (? <> '' AND norm LIKE ?) OR (length(?) >= 7 AND substr(norm, -7) = substr(?, -7))",
                        like + "%", "% " + like + "%", digits, digits + "%", digits, digits);
            }
            case PHONE_LOOKUP: {
                String digits = digits(s.get(1));
                return new Target("view_phone_lookup").where("norm = ? OR (length(?) >= 7 AND substr(norm, -7) = substr(?, -7))",
                        digits, digits, digits);
            }
            case RAW_CONTACTS:
                return new Target("view_raw_contacts");
            case GROUPS:
                return new Target("groups");
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static Target nameFilter(Target t, String filter) {
        String like = escapeLike(filter);
        return t.where("display_name LIKE ? ESCAPE '\\' OR display_name LIKE ? ESCAPE '\\'", like + "%", "% " + like + "%");
    }

    private static String escapeLike(String s) {
        return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    private static String[] args(Target t, String[] selectionArgs) {
        List<String> all = new ArrayList<>(t.args);
        if (selectionArgs != null) {
            Collections.addAll(all, selectionArgs);
        }
        return all.toArray(new String[0]);
    }

    private static String where(Target t, String selection) {
        return selection == null || selection.trim().isEmpty() ? t.where : t.where + " AND (" + selection + ")";
    }

    private void enforce(String permission) {
        if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: reading or writing contacts requires " + permission);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        enforce(Manifest.permission.READ_CONTACTS);
        Target t = target(uri);
        String cols = projection == null || projection.length == 0 ? "*" : TextUtils.join(", ", projection);
        String sql = "SELECT " + cols + " FROM " + t.view + " WHERE " + where(t, selection)
                + (sortOrder == null || sortOrder.trim().isEmpty() ? "" : " ORDER BY " + sortOrder);
        Cursor c = helper.getReadableDatabase().rawQuery(sql, args(t, selectionArgs));
        c.setNotificationUri(getContext().getContentResolver(), ROOT);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        enforce(Manifest.permission.WRITE_CONTACTS);
        Uri result = insertRow(uri, values == null ? new ContentValues() : new ContentValues(values));
        notifyChange(uri);
        return result;
    }

    Uri insertRow(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS: {
                long id = db.insertOrThrow("raw_contacts", null, values);
                ContentValues lookup = new ContentValues();
                lookup.put("lookup", "0r" + id);
                db.update("raw_contacts", lookup, "_id = ?", new String[]{String.valueOf(id)});
                return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
            }
            case DATA: {
                Long rawId = values.getAsLong("raw_contact_id");
                if (rawId == null || values.getAsString("mimetype") == null) {
                    throw new IllegalArgumentException("raw_contact_id and mimetype are required");
                }
                if (Phone.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
                    values.put("norm", digits(values.getAsString("data1")));
                }
                long id = db.insertOrThrow("data", null, values);
                updateDisplayName(db, rawId);
                return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
            }
            case GROUPS:
                return ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, db.insertOrThrow("groups", null, values));
            default:
                throw new UnsupportedOperationException("Insert not supported on " + uri);
        }
    }

    /** A name row gives the display name, else the first phone number, as on a phone. */
    private static void updateDisplayName(SQLiteDatabase db, long rawId) {
        String id = String.valueOf(rawId);
        // Only name and phone rows feed the display name here; the phone's provider also falls
        // back on other kinds of rows, such as a nickname, an organization or an email address.
        db.execSQL("UPDATE raw_contacts SET display_name = COALESCE("
                + "(SELECT data1 FROM data WHERE raw_contact_id = ? AND mimetype = ? ORDER BY _id LIMIT 1),"
                + " (SELECT data1 FROM data WHERE raw_contact_id = ? AND mimetype = ? ORDER BY _id LIMIT 1)) WHERE _id = ?",
                new Object[]{id, StructuredName.CONTENT_ITEM_TYPE, id, Phone.CONTENT_ITEM_TYPE, id});
    }

    /** Only contacts' own columns (starred) can change. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        enforce(Manifest.permission.WRITE_CONTACTS);
        if (MATCHER.match(uri) != CONTACTS) {
            // Only the contacts uri can be updated here, while the phone's provider also updates
            // raw contacts, data rows and groups.
            throw new UnsupportedOperationException("Update not supported on " + uri);
        }
        Target t = target(uri);
        int count = helper.getWritableDatabase().update("raw_contacts", values,
                "_id IN (SELECT _id FROM " + t.view + " WHERE " + where(t, selection) + ")", args(t, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws for every uri in this stub, while the phone's provider deletes contacts, raw
        // contacts, data rows and groups for a caller holding WRITE_CONTACTS.
        throw new UnsupportedOperationException("Delete not supported on " + uri);
    }

    /** The photo of a contact (its photo_uri) as a file, like the real provider hands it out. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        enforce(Manifest.permission.READ_CONTACTS);
        if (MATCHER.match(uri) != CONTACT_PHOTO) {
            throw new FileNotFoundException("No file at " + uri);
        }
        Target t = target(uri);
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT data15 FROM view_data WHERE " + t.where, args(t, null));
        try {
            if (!c.moveToFirst() || c.isNull(0)) {
                throw new FileNotFoundException("No photo at " + uri);
            }
            File file = File.createTempFile("photo", ".png", getContext().getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            out.write(c.getBlob(0));
            out.close();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        } finally {
            c.close();
        }
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null, false);
    }
}
