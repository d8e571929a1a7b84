/*
 * Stand-in for dropbox-core-sdk (the served SDK only talks to Dropbox's own hosts): a client of the
 * local Dropbox folder (see files.UploadBuilder), signed in with the given access token.
 */
package com.dropbox.core.v2;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.files.DbxUserFilesRequests;
import com.dropbox.core.v2.users.DbxUserUsersRequests;

public class DbxClientV2 {
    private final String accessToken;

    public DbxClientV2(DbxRequestConfig requestConfig, String accessToken) {
        this.accessToken = accessToken;
    }

    public DbxUserFilesRequests files() {
        return new DbxUserFilesRequests(accessToken);
    }

    public DbxUserUsersRequests users() {
        return new DbxUserUsersRequests(accessToken);
    }
}
