/*
 * A Realm record for one blocked phone number and a display name. The number is the primary key,
 * so storing the same number twice fails with a primary-key constraint error.
 */
package com.caldano.iosdialer.realm.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class BlockedNumber extends RealmObject {

    @PrimaryKey
    private String number;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
