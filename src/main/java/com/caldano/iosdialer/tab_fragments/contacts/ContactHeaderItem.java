package com.caldano.iosdialer.tab_fragments.contacts;

import android.support.annotation.LayoutRes;

import com.caldano.iosdialer.R;

/**
 * The letter row shown before the contacts whose names start with it.
 */
class ContactHeaderItem implements ContactListItem {
    private final String letter;

    ContactHeaderItem(String letter) {
        this.letter = letter;
    }

    @Override
    public String getValue() {
        return letter;
    }

    @Override
    public long get_ID() {
        // Negative, so it never equals a contact id.
        return -1 - letter.charAt(0);
    }

    @Override
    public @LayoutRes
    int getViewholderType() {
        return R.layout.recycler_item_header;
    }
}
