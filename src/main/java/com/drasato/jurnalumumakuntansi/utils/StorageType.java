package com.drasato.jurnalumumakuntansi.utils;

/**
 * Enum to represent the type of storage.
 */
public enum StorageType {
    penyimpanan,  // Local storage
    googleDrive,  // Google Drive
    dropbox       // Dropbox
}
