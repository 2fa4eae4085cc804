package com.caldano.iosdialer.testutil;

import android.Manifest;
import android.content.ContentResolver;
import android.content.SyncAdapterType;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.caldano.iosdialer.stubs.CallLogStubProvider;
import com.caldano.iosdialer.stubs.ContactsStubProvider;
import com.caldano.iosdialer.stubs.SamplePhoneData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import static org.robolectric.Shadows.shadowOf;

/** The phone around the app in tests: its contacts and call log (stubs/), accounts and permissions. */
public final class Phone {

    private Phone() {
    }

    /** Registers the stand-in providers filled with SamplePhoneData (see its javadoc for the rows). */
    public static void setUp() {
        SamplePhoneData.fill(contacts(), callLog());
    }

    /** Grants every runtime permission the app asks for, as a user who accepted them all. */
    public static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static ContactsStubProvider contacts() {
        // both sample accounts can take new contacts (their contacts sync adapter uploads)
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[]{
                new SyncAdapterType(ContactsContract.AUTHORITY, SamplePhoneData.GOOGLE.type, true, true),
                new SyncAdapterType(ContactsContract.AUTHORITY, SamplePhoneData.SIM.type, true, true)});
        return Robolectric.setupContentProvider(ContactsStubProvider.class, ContactsContract.AUTHORITY);
    }

    private static CallLogStubProvider callLog() {
        return Robolectric.setupContentProvider(CallLogStubProvider.class, CallLog.AUTHORITY);
    }
}
