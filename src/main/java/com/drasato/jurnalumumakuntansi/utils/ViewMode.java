package com.drasato.jurnalumumakuntansi.utils;

// Enum for view mode
public enum ViewMode {
    /**
     * Reordering constants changes their ordinal() values and values() order.
     */
    kalender,     // Calendar view mode
    transaksi,    // Transaction view mode
}
