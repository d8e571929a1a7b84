package com.drasato.jurnalumumakuntansi.utils;

public class DropboxClientFactory {
    /**
     * Builds a new instance from the given access token on every call.
     */
    public static e.c.a.z.a createClient(String accessToken) {
        e.c.a.i requestConfig = new e.c.a.i("dropbox/sample-app", "en_US");
        return new e.c.a.z.a(requestConfig, accessToken);
    }
}
