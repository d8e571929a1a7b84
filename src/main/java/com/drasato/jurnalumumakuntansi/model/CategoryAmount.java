package com.drasato.jurnalumumakuntansi.model;

/**
 * Holds one recap row: a category's code and name with the count and sum of its entries in a
 * period. Values are set once in the constructor and only read afterwards.
 */
public class CategoryAmount {
    private String code, name;
    private int count, total;

    public CategoryAmount(String code, String name, int count, int total) {
        this.code = code;
        this.name = name;
        this.count = count;
        this.total = total;
    }

    public String getNumber() {
        return code;
    }

    public String getItemName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }
}
