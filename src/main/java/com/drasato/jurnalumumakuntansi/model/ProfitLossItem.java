package com.drasato.jurnalumumakuntansi.model;

/**
 * Holds one profit and loss row: a category and its total for a period. Values are set once in
 * the constructor and only read afterwards.
 */
public class ProfitLossItem {
    private int categoryId, total;
    private String name;

    public ProfitLossItem(int categoryId, String name, int total) {
        this.categoryId = categoryId;
        this.name = name;
        this.total = total;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public int getTotal() {
        return total;
    }
}
