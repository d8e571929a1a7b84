package com.drasato.jurnalumumakuntansi.model;

/**
 * Holds one balance row: a category with its debit and credit totals for a period. Values are
 * set once in the constructor and only read afterwards.
 */
public class BalanceItem {
    private int categoryId, debit, credit;
    private String ref, name;

    public BalanceItem(int categoryId, String ref, String name, int debit, int credit) {
        this.categoryId = categoryId;
        this.ref = ref;
        this.name = name;
        this.debit = debit;
        this.credit = credit;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getRef() {
        return ref;
    }

    public String getName() {
        return name;
    }

    public int getDebit() {
        return debit;
    }

    public int getCredit() {
        return credit;
    }
}
