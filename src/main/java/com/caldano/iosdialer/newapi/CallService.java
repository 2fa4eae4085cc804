package com.caldano.iosdialer.newapi;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.telecom.Call;
import android.telecom.InCallService;
import android.text.TextUtils;

import com.caldano.iosdialer.realm.RealmController;
import com.caldano.iosdialer.tab_fragments.contacts.BlockedDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's in-call UI service, bound by telecom while the app is the default dialer. It keeps the
 * calls, tells DialerActivityM2 when they change and starts it for each new call. A ringing call
 * from a blocked number (RealmController) or a blocked contact (BlockedDatabaseHelper) is declined
 * and never shown.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class CallService extends InCallService {

    public interface CallsListener {
        void onCallsChanged();
    }

    private static CallService instance;
    private static final List<Call> calls = new ArrayList<>();
    private static CallsListener callsListener;

    private final Call.Callback callCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            notifyCallsChanged();
        }

        @Override
        public void onDetailsChanged(Call call, Call.Details details) {
            notifyCallsChanged();
        }
    };

    @Nullable
    public static CallService getInstance() {
        return instance;
    }

    /**
     * The shown calls, oldest first.
     */
    @NonNull
    public static List<Call> getCallList() {
        return calls;
    }

    public static void setCallsListener(@Nullable CallsListener listener) {
        callsListener = listener;
    }

    public static void removeCallsListener(CallsListener listener) {
        if (callsListener == listener) callsListener = null;
    }

    private static void notifyCallsChanged() {
        if (callsListener != null) callsListener.onCallsChanged();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        calls.clear();
    }

    @Override
    public void onDestroy() {
        instance = null;
        calls.clear();
        super.onDestroy();
    }

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        if (call.getState() == Call.STATE_RINGING && isBlocked(call.getDetails().getHandle())) {
            call.reject(false, null);
            return;
        }
        calls.add(call);
        call.registerCallback(callCallback);
        notifyCallsChanged();
        startActivity(new Intent(this, DialerActivityM2.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        if (calls.remove(call)) {
            call.unregisterCallback(callCallback);
            notifyCallsChanged();
        }
    }

    private boolean isBlocked(@Nullable Uri handle) {
        String number = Utils.getNumberFromUri(handle);
        if (TextUtils.isEmpty(number)) return false;
        if (RealmController.getInstance().isNumberBlocked(number)) return true;
        long contactId = queryContactId(number);
        return contactId >= 0 && new BlockedDatabaseHelper(this).isBlocked(contactId);
    }

    /**
     * Id of the contact owning the number, or -1 when none does.
     */
    private long queryContactId(String number) {
        Uri uri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor c = getContentResolver().query(uri, new String[]{Phone.CONTACT_ID}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getLong(0) : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
