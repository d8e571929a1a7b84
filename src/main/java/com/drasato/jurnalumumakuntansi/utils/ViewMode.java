package com.drasato.jurnalumumakuntansi.utils;

// Enum for view mode
public enum ViewMode {
    kalender,     // Calendar view mode
    transaksi,    // Transaction view mode
}
