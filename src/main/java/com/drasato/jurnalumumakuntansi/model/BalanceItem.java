package com.drasato.jurnalumumakuntansi.model;

/**
 * Holds one balance row: a category with its debit and credit totals for a period. Values are
 * set once in the constructor and only read afterwards.
 */
public class BalanceItem {
    private int id, debit, credit;
    private String code, name;

    public BalanceItem(int id, String code, String name, int debit, int credit) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.debit = debit;
        this.credit = credit;
    }

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getRef() {
        return code;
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
