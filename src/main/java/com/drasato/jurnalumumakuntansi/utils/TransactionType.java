package com.drasato.jurnalumumakuntansi.utils;

/**
 * Which amounts a chart shows: debits, credits, or both combined (debit minus credit).
 */
public enum TransactionType {
    debt,
    credit,
    gabung,
}
