package com.drasato.jurnalumumakuntansi.utils;

/**
 * Enum to represent the type of financial report.
 */
public enum ReportType {
    /**
     * Constant names are what name() returns and valueOf() parses.
     */
    labaRugi,        // Profit and Loss Statement
    bukuBesar,        // General Ledger
    neraca  // Balance Sheet
}
