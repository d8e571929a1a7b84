/*
 * Stand-in for dropbox-core-sdk (the served SDK only talks to Dropbox's own hosts): the file requests
 * of a client.
 */
package com.dropbox.core.v2.files;

public class DbxUserFilesRequests {
    private final String accessToken;

    public DbxUserFilesRequests(String accessToken) {
        this.accessToken = accessToken;
    }

    public UploadBuilder uploadBuilder(String path) {
        return new UploadBuilder(accessToken, path);
    }
}
