/*
 * Callback fired once the user picks a remind-later option.
 */
package com.caldano.iosdialer.newapi.interfaces;

public interface RemindLaterPickedCallback {
    void onRemindLaterSelected();
}
