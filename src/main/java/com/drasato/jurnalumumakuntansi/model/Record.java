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
}
