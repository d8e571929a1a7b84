/*
 * Stand-in for dropbox-core-sdk (the served SDK only talks to Dropbox's own hosts): the account
 * requests of a client. The account is the local one that the token links.
 */
package com.dropbox.core.v2.users;

import com.dropbox.core.DbxException;

public class DbxUserUsersRequests {
    private final String accessToken;

    public DbxUserUsersRequests(String accessToken) {
        this.accessToken = accessToken;
    }

    public FullAccount getCurrentAccount() throws DbxException {
        if (accessToken == null) {
            throw new DbxException("invalid_access_token");
        }
        return new FullAccount();
    }
}
