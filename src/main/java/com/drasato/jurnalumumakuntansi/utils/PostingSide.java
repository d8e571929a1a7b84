package com.drasato.jurnalumumakuntansi.utils;

/**
 * Enum to represent whether a transaction is a debit or credit.
 */
public enum PostingSide {
    /**
     * Renaming either constant changes the strings valueOf() will accept.
     */
    debet,   // Debit
    kredit    // Credit
}
