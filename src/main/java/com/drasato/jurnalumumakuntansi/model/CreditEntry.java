/*
 * Carries one kredit posting with its date and time as separate strings and its amount as an int
 * total.
 */
package com.drasato.jurnalumumakuntansi.model;

/**
 * Holds one kredit row. Values are set once in the constructor and only read afterwards.
 */
public class CreditEntry {
    private int id, categoryId, total;
    private String date, time, description;

    /**
     * Parameters follow the kredit column order that CategoryLedgerTask reads by index: id, date,
     * time, category id, amount, description.
     */
    public CreditEntry(int id, String date, String time, int categoryId, int total, String description) {
        this.id = id;
        this.date = date;
        this.time = time;
        this.categoryId = categoryId;
        this.total = total;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getTotal() {
        return total;
    }

    public String getDescription() {
        return description;
    }
}
