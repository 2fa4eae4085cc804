/*
 * Contract for contacts list rows: a display value plus a layout id used as view type.
 */
package com.caldano.iosdialer.tab_fragments.contacts;

import android.support.annotation.LayoutRes;

import com.caldano.iosdialer.ui.recyclerViewCommon.ContentItemBase;

interface ContactListItem extends ContentItemBase {

    String getValue();

    @LayoutRes
    int getViewholderType();
}
