// Stand-in for the phone's contacts provider (authority com.android.contacts, ContactsContract): an in-memory
// SQLite db with tables raw_contacts, data and groups; queries run on SQL views named with the real column names.
// One contact per raw contact (no joining of raw contacts), so a contact's _id is its raw contact's _id.
// Registered by the tests and the start, never by the app's manifest.
package com.caldano.iosdialer.stubs;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContactsStubProvider extends ContentProvider {

    private static final Uri ROOT = ContactsContract.AUTHORITY_URI;

    private static final int CONTACTS = 1, CONTACT_ID = 2, CONTACT_FILTER = 3, CONTACT_LOOKUP = 4,
            CONTACT_LOOKUP_ID = 5, CONTACT_PHOTO = 6, CONTACT_LOOKUP_PHOTO = 7, CONTACT_LOOKUP_ID_PHOTO = 8,
            CONTACT_DATA = 9, CONTACT_LOOKUP_DATA = 10, DATA = 11, DATA_ID = 12, PHONES = 13, PHONE_ID = 14,
            PHONE_FILTER = 15, PHONE_LOOKUP = 16, RAW_CONTACTS = 17, RAW_CONTACT_ID = 18, GROUPS = 19,
            GROUP_ID = 20, GROUPS_SUMMARY = 21;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACT_ID);
        MATCHER.addURI(a, "contacts/filter", CONTACT_FILTER);
        MATCHER.addURI(a, "contacts/filter/*", CONTACT_FILTER);
        MATCHER.addURI(a, "contacts/lookup/*", CONTACT_LOOKUP);
        MATCHER.addURI(a, "contacts/lookup/*/#", CONTACT_LOOKUP_ID);
        MATCHER.addURI(a, "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI(a, "contacts/lookup/*/photo", CONTACT_LOOKUP_PHOTO);
        MATCHER.addURI(a, "contacts/lookup/*/#/photo", CONTACT_LOOKUP_ID_PHOTO);
        MATCHER.addURI(a, "contacts/#/data", CONTACT_DATA);
        MATCHER.addURI(a, "contacts/lookup/*/data", CONTACT_LOOKUP_DATA);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/#", DATA_ID);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "data/phones/#", PHONE_ID);
        MATCHER.addURI(a, "data/phones/filter", PHONE_FILTER);
        MATCHER.addURI(a, "data/phones/filter/*", PHONE_FILTER);
        MATCHER.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(a, "raw_contacts/#", RAW_CONTACT_ID);
        MATCHER.addURI(a, "groups", GROUPS);
        MATCHER.addURI(a, "groups/#", GROUP_ID);
        MATCHER.addURI(a, "groups_summary", GROUPS_SUMMARY);
    }

    private static final String PHOTO_URI = "(SELECT CASE WHEN EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = r._id"
            + " AND p.mimetype = '" + Photo.CONTENT_ITEM_TYPE + "') THEN '" + ROOT + "/contacts/' || r._id || '/photo' END)";

    private static final String[] SCHEMA = {
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                    + " display_name TEXT, starred INTEGER NOT NULL DEFAULT 0, lookup TEXT, times_contacted INTEGER NOT NULL DEFAULT 0,"
                    + " custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL,"
                    + " is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0, data1 TEXT, data2 TEXT,"
                    + " data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT,"
                    + " data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB,"
                    + " norm TEXT)", // norm: the digits of a phone number, for matching numbers
            "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_name TEXT, account_type TEXT,"
                    + " notes TEXT, system_id TEXT, sourceid TEXT, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " group_visible INTEGER NOT NULL DEFAULT 1, auto_add INTEGER NOT NULL DEFAULT 0, favorites INTEGER NOT NULL DEFAULT 0)",
            "CREATE VIEW view_contacts AS SELECT r._id AS _id, r.display_name AS display_name,"
                    + " r.display_name AS display_name_alt, r.display_name AS display_name_primary, r.display_name AS sort_key,"
                    + " r.lookup AS lookup, r.starred AS starred, r.times_contacted AS times_contacted,"
                    + " r.custom_ringtone AS custom_ringtone, r.send_to_voicemail AS send_to_voicemail,"
                    + " NULL AS contact_status, NULL AS contact_presence, 1 AS in_visible_group,"
                    + " (SELECT p._id FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '" + Photo.CONTENT_ITEM_TYPE + "') AS photo_id,"
                    + " " + PHOTO_URI + " AS photo_uri, " + PHOTO_URI + " AS photo_thumb_uri,"
                    + " EXISTS (SELECT 1 FROM data n WHERE n.raw_contact_id = r._id AND n.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number"
                    + " FROM raw_contacts r",
            "CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id, c._id AS contact_id,"
                    + " d.mimetype AS mimetype, d.is_primary AS is_primary, d.is_super_primary AS is_super_primary,"
                    + " d.data1 AS data1, d.data2 AS data2, d.data3 AS data3, d.data4 AS data4, d.data5 AS data5, d.data6 AS data6,"
                    + " d.data7 AS data7, d.data8 AS data8, d.data9 AS data9, d.data10 AS data10, d.data11 AS data11,"
                    + " d.data12 AS data12, d.data13 AS data13, d.data14 AS data14, d.data15 AS data15, d.norm AS norm,"
                    + " r.account_name AS account_name, r.account_type AS account_type,"
                    + " c.display_name AS display_name, c.display_name_alt AS display_name_alt,"
                    + " c.display_name_primary AS display_name_primary, c.sort_key AS sort_key, c.lookup AS lookup,"
                    + " c.starred AS starred, c.times_contacted AS times_contacted, c.custom_ringtone AS custom_ringtone,"
                    + " c.send_to_voicemail AS send_to_voicemail, c.contact_status AS contact_status,"
                    + " c.contact_presence AS contact_presence, c.in_visible_group AS in_visible_group,"
                    + " c.photo_id AS photo_id, c.photo_uri AS photo_uri, c.photo_thumb_uri AS photo_thumb_uri,"
                    + " c.has_phone_number AS has_phone_number"
                    + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id JOIN view_contacts c ON c._id = r._id",
            // PhoneLookup's _id is the contact's id
            "CREATE VIEW view_phone_lookup AS SELECT contact_id AS _id, contact_id, _id AS data_id, display_name, lookup,"
                    + " data2 AS type, data3 AS label, data1 AS number, data4 AS normalized_number, norm, starred, photo_id,"
                    + " photo_uri, photo_thumb_uri, has_phone_number, in_visible_group, custom_ringtone, send_to_voicemail"
                    + " FROM view_data WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'",
            "CREATE VIEW view_raw_contacts AS SELECT _id, _id AS contact_id, account_name, account_type, display_name,"
                    + " display_name AS display_name_primary, display_name AS display_name_alt, starred, times_contacted,"
                    + " custom_ringtone, send_to_voicemail, 0 AS deleted FROM raw_contacts",
            "CREATE VIEW view_groups AS SELECT g.*, (SELECT COUNT(*) FROM data m WHERE m.mimetype = '"
                    + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "' AND m.data1 = g._id) AS summ_count"
                    + " FROM groups g",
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
        switch (MATCHER.match(uri)) {
            case CONTACTS:
            case CONTACT_FILTER:
                return ContactsContract.Contacts.CONTENT_TYPE;
            case CONTACT_ID:
            case CONTACT_LOOKUP:
            case CONTACT_LOOKUP_ID:
                return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
            case PHONES:
            case PHONE_FILTER:
                return Phone.CONTENT_TYPE;
            case PHONE_ID:
                return Phone.CONTENT_ITEM_TYPE;
            case RAW_CONTACTS:
                return ContactsContract.RawContacts.CONTENT_TYPE;
            case RAW_CONTACT_ID:
                return ContactsContract.RawContacts.CONTENT_ITEM_TYPE;
            case GROUPS:
            case GROUPS_SUMMARY:
                return ContactsContract.Groups.CONTENT_TYPE;
            case GROUP_ID:
                return ContactsContract.Groups.CONTENT_ITEM_TYPE;
            case DATA:
                return ContactsContract.Data.CONTENT_TYPE;
            default:
                return null;
        }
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
            for (String v : values) {
                args.add(v);
            }
            return this;
        }
    }

    private static Target target(Uri uri) {
        List<String> s = uri.getPathSegments();
        int code = MATCHER.match(uri);
        switch (code) {
            case CONTACTS:
                return new Target("view_contacts");
            case CONTACT_ID:
                return new Target("view_contacts").where("_id = ?", s.get(1));
            case CONTACT_FILTER:
                return nameFilter(new Target("view_contacts"), s.size() > 2 ? s.get(2) : "");
            case CONTACT_LOOKUP:
            case CONTACT_LOOKUP_ID:
                return new Target("view_contacts").where("lookup = ?", s.get(2));
            case CONTACT_PHOTO:
                return new Target("view_data").where("contact_id = ? AND mimetype = ?", s.get(1), Photo.CONTENT_ITEM_TYPE);
            case CONTACT_LOOKUP_PHOTO:
            case CONTACT_LOOKUP_ID_PHOTO:
                return new Target("view_data").where("lookup = ? AND mimetype = ?", s.get(2), Photo.CONTENT_ITEM_TYPE);
            case CONTACT_DATA:
                return new Target("view_data").where("contact_id = ?", s.get(1));
            case CONTACT_LOOKUP_DATA:
                return new Target("view_data").where("lookup = ?", s.get(2));
            case DATA:
                return new Target("view_data");
            case DATA_ID:
                return new Target("view_data").where("_id = ?", s.get(1));
            case PHONES:
                return new Target("view_data").where("mimetype = ?", Phone.CONTENT_ITEM_TYPE);
            case PHONE_ID:
                return new Target("view_data").where("mimetype = ? AND _id = ?", Phone.CONTENT_ITEM_TYPE, s.get(2));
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
            case RAW_CONTACT_ID:
                return new Target("view_raw_contacts").where("_id = ?", s.get(1));
            case GROUPS:
            case GROUPS_SUMMARY:
                return new Target("view_groups");
            case GROUP_ID:
                return new Target("view_groups").where("_id = ?", s.get(1));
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
            for (String a : selectionArgs) {
                all.add(a);
            }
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
        String cols = projection == null || projection.length == 0 ? "*" : join(projection);
        String sql = "SELECT " + cols + " FROM " + t.view + " WHERE " + where(t, selection)
                + (sortOrder == null || sortOrder.trim().isEmpty() ? "" : " ORDER BY " + sortOrder);
        Cursor c = helper.getReadableDatabase().rawQuery(sql, args(t, selectionArgs));
        c.setNotificationUri(getContext().getContentResolver(), ROOT);
        return c;
    }

    private static String join(String[] columns) {
        StringBuilder sb = new StringBuilder();
        for (String col : columns) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(col);
        }
        return sb.toString();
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
        db.execSQL("UPDATE raw_contacts SET display_name = COALESCE("
                + "(SELECT COALESCE(data1, NULLIF(TRIM(COALESCE(data2, '') || ' ' || COALESCE(data3, '')), '')) FROM data"
                + " WHERE raw_contact_id = ? AND mimetype = ? ORDER BY _id LIMIT 1),"
                + " (SELECT data1 FROM data WHERE raw_contact_id = ? AND mimetype = ? ORDER BY _id LIMIT 1)) WHERE _id = ?",
                new Object[]{id, StructuredName.CONTENT_ITEM_TYPE, id, Phone.CONTENT_ITEM_TYPE, id});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        enforce(Manifest.permission.WRITE_CONTACTS);
        SQLiteDatabase db = helper.getWritableDatabase();
        Target t = target(uri);
        String ids = "_id IN (SELECT _id FROM " + t.view + " WHERE " + where(t, selection) + ")";
        String[] args = args(t, selectionArgs);
        int count;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
            case CONTACT_ID:
            case CONTACT_LOOKUP:
            case CONTACT_LOOKUP_ID:
            case RAW_CONTACTS:
            case RAW_CONTACT_ID:
                count = db.update("raw_contacts", values, ids, args);
                break;
            case DATA:
            case DATA_ID:
            case PHONES:
            case PHONE_ID: {
                count = db.update("data", values, ids, args);
                db.execSQL("UPDATE data SET norm = NULL WHERE mimetype <> ?", new Object[]{Phone.CONTENT_ITEM_TYPE});
                Cursor c = db.rawQuery("SELECT _id, data1 FROM data WHERE mimetype = ?", new String[]{Phone.CONTENT_ITEM_TYPE});
                while (c.moveToNext()) {
                    db.execSQL("UPDATE data SET norm = ? WHERE _id = ?", new Object[]{digits(c.getString(1)), c.getLong(0)});
                }
                c.close();
                updateAllDisplayNames(db);
                break;
            }
            case GROUPS:
            case GROUP_ID:
                count = db.update("groups", values, ids, args);
                break;
            default:
                throw new UnsupportedOperationException("Update not supported on " + uri);
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private static void updateAllDisplayNames(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT _id FROM raw_contacts", null);
        while (c.moveToNext()) {
            updateDisplayName(db, c.getLong(0));
        }
        c.close();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        enforce(Manifest.permission.WRITE_CONTACTS);
        SQLiteDatabase db = helper.getWritableDatabase();
        Target t = target(uri);
        String ids = "_id IN (SELECT _id FROM " + t.view + " WHERE " + where(t, selection) + ")";
        String[] args = args(t, selectionArgs);
        int count;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
            case CONTACT_ID:
            case CONTACT_LOOKUP:
            case CONTACT_LOOKUP_ID:
            case RAW_CONTACTS:
            case RAW_CONTACT_ID:
                db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + ids + ")", args);
                count = db.delete("raw_contacts", ids, args);
                break;
            case DATA:
            case DATA_ID:
            case PHONES:
            case PHONE_ID:
                count = db.delete("data", ids, args);
                updateAllDisplayNames(db);
                break;
            case GROUPS:
            case GROUP_ID:
                count = db.delete("groups", ids, args);
                break;
            default:
                throw new UnsupportedOperationException("Delete not supported on " + uri);
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /** The photo of a contact (its photo_uri) as a file, like the real provider hands it out. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        enforce(Manifest.permission.READ_CONTACTS);
        int code = MATCHER.match(uri);
        if (code != CONTACT_PHOTO && code != CONTACT_LOOKUP_PHOTO && code != CONTACT_LOOKUP_ID_PHOTO) {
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
