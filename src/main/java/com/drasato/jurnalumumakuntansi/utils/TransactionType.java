package com.drasato.jurnalumumakuntansi.utils;

/**
 * Renaming a constant changes its name() and what valueOf() accepts.
 */
public enum TransactionType {
    debt,
    credit,
    gabung,
}
