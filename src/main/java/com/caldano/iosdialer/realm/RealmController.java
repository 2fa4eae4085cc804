/*
 * Wraps one Realm handle opened on the default configuration and offers reads, inserts and deletes
 * of BlockedNumber records. getInstance creates the shared controller on first use, so every
 * caller works through the same Realm, which stays tied to the thread that created it. Lookups go
 * through getBlockedNumber, which isNumberBlocked and deleteBlockedNumber both reuse.
 */
package com.caldano.iosdialer.realm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.realm.model.BlockedNumber;

import es.dmoral.toasty.Toasty;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

public class RealmController {

    private static RealmController instance;

    private final Realm realm = Realm.getDefaultInstance();

    public static RealmController getInstance() {
        if (instance == null) {
            instance = new RealmController();
        }

        return instance;
    }

    public Realm getRealm() {
        return realm;
    }

    public void refresh() {
        realm.refresh();
    }

    public RealmResults<BlockedNumber> getBlockedNumbers() {
        return realm.where(BlockedNumber.class).findAll();
    }

    /**
     * Returns true when the number is stored and false when a record with that number already
     * exists, in which case a warning toast is shown through the given context. The commit in
     * finally runs on both paths and closes the transaction opened before copyToRealm.
     */
    public boolean addBlockedNumber(String number, String name, Context context) {
        try {
            BlockedNumber blockedNumber = new BlockedNumber();
            blockedNumber.setNumber(number);
            blockedNumber.setName(name);

            realm.beginTransaction();
            realm.copyToRealm(blockedNumber);
            return true;
        } catch (RealmPrimaryKeyConstraintException e) {
            Toasty.warning(context, context.getString(R.string.blocked_number_already_exist), Toast.LENGTH_SHORT, true).show();
            return false;
        } finally {
            realm.commitTransaction();
        }
    }

    @Nullable
    public BlockedNumber getBlockedNumber(String phoneNumber) {
        // Inputs longer than six characters match any stored number that contains them, so
        // 123456789 finds a stored +48123456789. Shorter inputs must equal a stored number
        // exactly, so 112 does not match a longer number that contains it.
        if (phoneNumber.length() > 6)
            return realm.where(BlockedNumber.class).contains("number", phoneNumber).findFirst();
        else
            return realm.where(BlockedNumber.class).equalTo("number", phoneNumber).findFirst();
    }

    public void deleteBlockedNumber(String phoneNumber) {
        BlockedNumber blockedNumber = getBlockedNumber(phoneNumber);

        realm.beginTransaction();
        blockedNumber.deleteFromRealm();
        realm.commitTransaction();
    }

    /**
     * True when getBlockedNumber finds a record, using the same length-dependent matching.
     */
    public boolean isNumberBlocked(String phoneNumber) {
        return getBlockedNumber(phoneNumber) != null;
    }
}
