/*
 * Stand-in for dropbox-core-sdk (the served SDK only talks to Dropbox's own hosts): what an upload does
 * when the path is taken. ADD fails then, OVERWRITE replaces the file.
 */
package com.dropbox.core.v2.files;

public enum WriteMode {
    ADD,
    OVERWRITE
}
