package com.drasato.jurnalumumakuntansi.utils;

/**
 * Enum to represent the type of storage.
 */
public enum StorageType {
    /**
     * Renaming a constant changes its name() and valueOf() input.
     */
    penyimpanan,  // Local storage
    googleDrive,  // Google Drive
    dropbox       // Dropbox
}
