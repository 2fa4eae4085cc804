/*
 * Callbacks that the active-call screens fire when the user presses an in-call control or keypad
 * tone.
 */
package com.caldano.iosdialer.newapi.fragments;

public interface OnActiveCallActionsListener {
    void onKeypadButtonClick();
    void onKeypadHideButtonClick();
    void onMuteButtonClick();
    void onHoldButtonClicked();
    void onSpeakerButtonClick();
    void onContactsButtonClick();
    void onDisconnectButtonClicked();
    void onToneButtonClicked(char k);
}
