/*
 * Looks up contact details by phone number, returning null when no contact is known.
 */
package com.caldano.iosdialer.newapi.interfaces;

import android.support.annotation.Nullable;

import com.caldano.iosdialer.util.ContactUtil;

public interface ContactInfoCache {
    @Nullable ContactUtil.Contact getContact(String number);
}
