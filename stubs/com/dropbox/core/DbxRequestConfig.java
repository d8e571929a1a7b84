/*
 * Stand-in for dropbox-core-sdk (the served SDK only talks to Dropbox's own hosts): the client's
 * request settings, kept but not needed by the local stand-in.
 */
package com.dropbox.core;

public class DbxRequestConfig {
    private final String clientIdentifier;
    private final String userLocale;

    public DbxRequestConfig(String clientIdentifier, String userLocale) {
        this.clientIdentifier = clientIdentifier;
        this.userLocale = userLocale;
    }
}
