package com.caldano.iosdialer.ui.recyclerViewCommon;

/**
 * An item of a list shown by an UpdateableAdapter.
 */
public interface ContentItemBase {

    /**
     * Partial updates sent through UpdateableAdapter.notifyChange.
     */
    enum Payload {
        EditMode,
        ConfirmDelete
    }

    long get_ID();
}
