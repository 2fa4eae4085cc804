// Part of the stand-in for the phone's contacts and call log: a small sample of a phone's data, written straight
// into the stand-in providers' dbs (the phone's own data, so the app's permissions don't apply).
package com.caldano.iosdialer.stubs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.io.ByteArrayOutputStream;

public final class SamplePhoneData {

    public static final Account GOOGLE = new Account("alex@example.com", "com.google");
    public static final Account SIM = new Account("SIM", "com.android.sim");

    private SamplePhoneData() {
    }

    /**
     * Contacts (contact id: name, account, numbers): 1 Anna Smith (GOOGLE, mobile 555-0101 and work 555-0102,
     * starred, photo, group Family), 2 Bob Jones (GOOGLE, mobile 555-0123, Family), 3 Carol White (SIM, home
     * 555-0199), 4 David Brown (SIM, mobile +48 600 100 200), 5 Emma Clark (GOOGLE, mobile 555-0150). Groups:
     * 1 Family, 2 Coworkers (empty). Calls, oldest first (ids 1-6): outgoing 48600100200 "David Brown" 5 days ago;
     * incoming private (no number) 3 days ago; outgoing 5550101 (no cached name) 1 day ago; incoming 5550123
     * "Bob Jones" 2 hours ago; missed 5557777 (unknown) 1 hour ago; missed 5550199 "Carol White" 30 minutes ago.
     * The two accounts are added to the AccountManager.
     */
    public static void fill(ContactsStubProvider contacts, CallLogStubProvider callLog) {
        AccountManager accounts = AccountManager.get(contacts.getContext());
        accounts.addAccountExplicitly(GOOGLE, null, null);
        accounts.addAccountExplicitly(SIM, null, null);

        long family = group(contacts, "Family", GOOGLE);
        group(contacts, "Coworkers", GOOGLE);

        long anna = contact(contacts, GOOGLE, "Anna", "Smith", "555-0101", Phone.TYPE_MOBILE);
        phone(contacts, anna, "555-0102", Phone.TYPE_WORK);
        member(contacts, anna, family);
        photo(contacts, anna);
        contacts.db().execSQL("UPDATE raw_contacts SET starred = 1 WHERE _id = ?", new Object[]{anna});
        member(contacts, contact(contacts, GOOGLE, "Bob", "Jones", "555-0123", Phone.TYPE_MOBILE), family);
        contact(contacts, SIM, "Carol", "White", "555-0199", Phone.TYPE_HOME);
        contact(contacts, SIM, "David", "Brown", "+48 600 100 200", Phone.TYPE_MOBILE);
        contact(contacts, GOOGLE, "Emma", "Clark", "555-0150", Phone.TYPE_MOBILE);

        long now = System.currentTimeMillis();
        long minute = 60_000L, hour = 60 * minute, day = 24 * hour;
        call(callLog, "48600100200", "David Brown", Calls.OUTGOING_TYPE, now - 5 * day, 120);
        call(callLog, "", null, Calls.INCOMING_TYPE, now - 3 * day, 45);
        call(callLog, "5550101", null, Calls.OUTGOING_TYPE, now - day, 60);
        call(callLog, "5550123", "Bob Jones", Calls.INCOMING_TYPE, now - 2 * hour, 300);
        call(callLog, "5557777", null, Calls.MISSED_TYPE, now - hour, 0);
        call(callLog, "5550199", "Carol White", Calls.MISSED_TYPE, now - 30 * minute, 0);
    }

    private static long id(Uri uri) {
        return Long.parseLong(uri.getLastPathSegment());
    }

    private static long group(ContactsStubProvider p, String title, Account account) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Groups.TITLE, title);
        v.put(ContactsContract.Groups.ACCOUNT_NAME, account.name);
        v.put(ContactsContract.Groups.ACCOUNT_TYPE, account.type);
        return id(p.insertRow(ContactsContract.Groups.CONTENT_URI, v));
    }

    private static long contact(ContactsStubProvider p, Account account, String given, String family, String number, int type) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.RawContacts.ACCOUNT_NAME, account.name);
        v.put(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type);
        long raw = id(p.insertRow(ContactsContract.RawContacts.CONTENT_URI, v));
        v = data(raw, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, given + " " + family);
        v.put(StructuredName.GIVEN_NAME, given);
        v.put(StructuredName.FAMILY_NAME, family);
        p.insertRow(ContactsContract.Data.CONTENT_URI, v);
        phone(p, raw, number, type);
        return raw;
    }

    private static void phone(ContactsStubProvider p, long raw, String number, int type) {
        ContentValues v = data(raw, Phone.CONTENT_ITEM_TYPE);
        v.put(Phone.NUMBER, number);
        v.put(Phone.TYPE, type);
        p.insertRow(ContactsContract.Data.CONTENT_URI, v);
    }

    private static void member(ContactsStubProvider p, long raw, long group) {
        ContentValues v = data(raw, GroupMembership.CONTENT_ITEM_TYPE);
        v.put(GroupMembership.GROUP_ROW_ID, group);
        p.insertRow(ContactsContract.Data.CONTENT_URI, v);
    }

    private static void photo(ContactsStubProvider p, long raw) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x33, 0x99, 0xcc));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues v = data(raw, Photo.CONTENT_ITEM_TYPE);
        v.put(Photo.PHOTO, png.toByteArray());
        p.insertRow(ContactsContract.Data.CONTENT_URI, v);
    }

    private static ContentValues data(long raw, String mimetype) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        v.put(ContactsContract.Data.MIMETYPE, mimetype);
        return v;
    }

    private static void call(CallLogStubProvider p, String number, String name, int type, long date, int duration) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.NUMBER_PRESENTATION, number.isEmpty() ? Calls.PRESENTATION_RESTRICTED : Calls.PRESENTATION_ALLOWED);
        v.put(Calls.CACHED_NAME, name);
        v.put(Calls.TYPE, type);
        v.put(Calls.DATE, date);
        v.put(Calls.DURATION, duration);
        v.put(Calls.NEW, type == Calls.MISSED_TYPE ? 1 : 0);
        p.db().insertOrThrow("calls", null, v);
    }
}
