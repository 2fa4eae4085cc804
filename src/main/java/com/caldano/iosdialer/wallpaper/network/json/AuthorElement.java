/*
 * A Gson model of a feed author; its email and name objects each hold their text in a $t field.
 */
package com.caldano.iosdialer.wallpaper.network.json;

public class AuthorElement {
    private Email email;

    private Name name;

    public void setEmail(Email email) {
        this.email = email;
    }

    public Email getEmail() {
        return this.email;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public Name getName() {
        return this.name;
    }

}
