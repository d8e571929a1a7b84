package com.drasato.jurnalumumakuntansi.utils;

/**
 * Enum to represent whether a transaction is a debit or credit.
 */
public enum PostingSide {
    debet,   // Debit
    kredit    // Credit
}
