/*
 * Builds a Dropbox API v2 client whose requests use the given access token, with a fixed client
 * identifier and locale.
 */
package com.drasato.jurnalumumakuntansi.utils;

public class DropboxClientFactory {
    public static com.dropbox.core.v2.DbxClientV2 createClient(String accessToken) {
        com.dropbox.core.DbxRequestConfig requestConfig = new com.dropbox.core.DbxRequestConfig("dropbox/sample-app", "en_US");
        return new com.dropbox.core.v2.DbxClientV2(requestConfig, accessToken);
    }
}
