package com.drasato.jurnalumumakuntansi.utils;

/**
 * Enum to represent the type of financial report.
 */
public enum ReportType {
    labaRugi,        // Profit and Loss Statement
    bukuBesar,        // General Ledger
    neraca  // Balance Sheet
}
