/*
 * Looks up a phone number in the contacts provider's phone lookup table and copies the first
 * match's name, number, type label, lookup key and, optionally, photo uri into an immutable
 * Contact. The cursor is closed whenever one was opened, and a runtime error from the provider is
 * printed and treated as no match. The photo is opened later, on demand, from the stored uri.
 */
package com.caldano.iosdialer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class ContactUtil {

    /**
     * Column order matters, because queryContactWithNumber reads these columns by index 0 to 5.
     */
    private static final String[] PROJECTION = {
            PhoneLookup.DISPLAY_NAME,
            PhoneLookup.NUMBER,
            PhoneLookup.TYPE,
            PhoneLookup.LABEL,
            PhoneLookup.LOOKUP_KEY,
            PhoneLookup.PHOTO_URI
    };

    /**
     * The first contact whose phone number matches, or null when none does (or the number is
     * empty). withPhoto also keeps the photo's uri for openPhotoAsStream.
     */
    @Nullable
    public static Contact queryContactWithNumber(Context context, @Nullable String number, boolean withPhoto) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // The number is encoded, so characters such as '+' or '#' reach the provider as part of
        // the path segment.
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, PROJECTION, null, null, null);
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            // A null display name becomes an empty string, so getName never returns null for a
            // found contact.
            String name = c.isNull(0) ? "" : c.getString(0);
            // getTypeLabel turns the type code in column 2 into its localized label, and uses the
            // text in column 3 for a custom type.
            CharSequence type = Phone.getTypeLabel(context.getResources(), c.getInt(2), c.getString(3));
            String photo = withPhoto ? c.getString(5) : null;
            return new Contact(name, c.getString(1), type, c.getString(4), photo);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (c != null) c.close();
        }
    }

    public static class Contact {
        private final String name;
        private final String number;
        private final CharSequence type;
        private final String lookupKey;
        private final String photoUri;

        Contact(String name, String number, CharSequence type, String lookupKey, String photoUri) {
            this.name = name;
            this.number = number;
            this.type = type;
            this.lookupKey = lookupKey;
            this.photoUri = photoUri;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        /** The label of the number's type, e.g. "Mobile". */
        public CharSequence getType() {
            return type;
        }

        public String getLookupKey() {
            return lookupKey;
        }

        /** The photo, or null when there is none (or the contact was queried without it). */
        @Nullable
        public InputStream openPhotoAsStream(Context context) {
            // Without a stored uri, no stream is opened.
            if (photoUri == null) return null;
            try {
                // The caller owns the returned stream and must close it.
                return context.getContentResolver().openInputStream(Uri.parse(photoUri));
            } catch (FileNotFoundException e) {
                return null;
            }
        }
    }
}
