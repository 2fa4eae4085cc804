/*
 * Callback fired once a message has been sent.
 */
package com.caldano.iosdialer.newapi.interfaces;

public interface MessageSenderCallback {
    void onMessageSend();
}
