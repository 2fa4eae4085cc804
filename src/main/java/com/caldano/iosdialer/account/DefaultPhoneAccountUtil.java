package com.caldano.iosdialer.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class DefaultPhoneAccountUtil {

    /**
     * The accounts whose contacts sync adapter can upload, i.e. the accounts new contacts can be
     * written to. Accounts that only hold contacts in the provider are not listed here.
     */
    public static ArrayList<ContactsAccount> getWriteableAccounts(Context context) {
        ArrayList<ContactsAccount> accounts = new ArrayList<>();
        AccountManager accountManager = AccountManager.get(context);
        for (SyncAdapterType syncAdapter : ContentResolver.getSyncAdapterTypes()) {
            if (ContactsContract.AUTHORITY.equals(syncAdapter.authority) && syncAdapter.supportsUploading()) {
                for (Account account : accountManager.getAccountsByType(syncAdapter.accountType)) {
                    accounts.add(new ContactsAccount(account.name, account.type));
                }
            }
        }
        return accounts;
    }
}
