/*
 * Stand-in for dropbox-core-sdk (the served SDK only talks to Dropbox's own hosts): an account's name.
 */
package com.dropbox.core.v2.users;

public class Name {
    private final String displayName;

    Name(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
