package com.caldano.iosdialer.account;

/**
 * A contacts account (name and type, either may be null for the phone's local contacts), whether
 * the user chose it in Settings, and how many raw contacts it holds.
 */
public class ContactsAccount {
    public final String name;
    public final String type;
    private boolean selected;
    private int contactCount;

    public ContactsAccount(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getContactCount() {
        return contactCount;
    }

    public void incrementContactCount() {
        contactCount++;
    }
}
