/*
 * Actions the tutorial pages ask their host activity to carry out.
 */
package com.caldano.iosdialer.newapi.tutorial;

public interface OnTutorialActionListener {
    void onRequestDefaultPhone();
    void onRequestPermissions();
    void onRequestWriteSettings();
}
