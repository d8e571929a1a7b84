package com.drasato.jurnalumumakuntansi.model;

/**
 * Holds one record row. Values are set once in the constructor and only read afterwards, since the
 * class has no setters.
 */
public class Record {
    private int id, amount;
    private String date, description, category, account;

    public Record(int id, int amount, String date, String description, String category, String account) {
        this.id = id;
        this.amount = amount;
        this.date = date;
        this.description = description;
        this.category = category;
        this.account = account;
    }

    public int getAmount() {
        return amount;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getCategory() {
        return category;
    }

    public String getAccount() {
        return account;
    }

    /** The note's 0-based month (bulan_catatan), held in amount. */
    public int getMonth() {
        return amount;
    }

    /** The note's type ("biasa" or "penting"), held in category. */
    public String getType() {
        return category;
    }

    /** The note's repeat value (ulang_catatan), held in account. */
    public String getRepeat() {
        return account;
    }
}
