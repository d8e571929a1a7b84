/*
 * Stand-in for dropbox-core-sdk (the served SDK only talks to Dropbox's own hosts): the local Dropbox
 * account, named after the machine's user.
 */
package com.dropbox.core.v2.users;

import com.dropbox.core.v2.userscommon.AccountType;

public class FullAccount {
    private final String user = System.getProperty("user.name", "").isEmpty() ? "lokal"
            : System.getProperty("user.name");

    FullAccount() {
    }

    public String getEmail() {
        return user + "@localhost";
    }

    public Name getName() {
        return new Name(user);
    }

    public AccountType getAccountType() {
        return AccountType.BASIC;
    }
}
