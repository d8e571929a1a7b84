/*
 * Stand-in for dropbox-core-sdk (the served SDK only talks to Dropbox's own hosts): a failed request.
 */
package com.dropbox.core;

public class DbxException extends Exception {
    public DbxException(String message) {
        super(message);
    }

    public DbxException(String message, Throwable cause) {
        super(message, cause);
    }
}
