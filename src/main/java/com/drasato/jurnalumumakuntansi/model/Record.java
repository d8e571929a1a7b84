/*
 * Holds one note row read by LoadRecordsTask: all six values are set once by the constructor and
 * only read back through getters, as there are no setters.
 */
package com.drasato.jurnalumumakuntansi.model;

public class Record {
    private int id, month;
    private String date, description, type, repeat;

    /**
     * LoadRecordsTask passes cursor columns 0 to 5 into these parameters in this order.
     */
    public Record(int id, int month, String date, String description, String type, String repeat) {
        this.id = id;
        this.month = month;
        this.date = date;
        this.description = description;
        this.type = type;
        this.repeat = repeat;
    }

    /** The note's 0-based month (bulan_catatan). */
    public int getMonth() {
        return month;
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

    /** The note's type ("biasa" or "penting"). */
    public String getType() {
        return type;
    }

    /** The note's repeat value (ulang_catatan). */
    public String getRepeat() {
        return repeat;
    }
}
