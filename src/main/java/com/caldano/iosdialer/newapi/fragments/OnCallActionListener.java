/*
 * Callbacks for choices made on an incoming-call screen, such as answering, declining, or replying
 * by message.
 */
package com.caldano.iosdialer.newapi.fragments;

public interface OnCallActionListener {
    void onCallDisconnectAndAnswerClicked();
    void onCallHoldAndAnswerClicked();
    void onCallDisconnectClicked();
    void onCallAnswerClicked();
    void onCallMessageButtonClicked();
    void onCallRemindButtonClicked();
}
