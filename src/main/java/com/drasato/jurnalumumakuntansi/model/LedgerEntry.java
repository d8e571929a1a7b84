package com.drasato.jurnalumumakuntansi.model;

/**
 * Holds one posting row (debet or kredit), or a note when shown in the calendar. Values are set
 * once in the constructor and only read afterwards.
 */
public class LedgerEntry {
    private int id, debit, credit;
    private String type, ref, name, date, icon, note;

    public LedgerEntry(int id, String type, String ref, String name, int debit, int credit, String date, String icon, String note) {
        this.id = id;
        this.type = type;
        this.ref = ref;
        this.name = name;
        this.debit = debit;
        this.credit = credit;
        this.date = date;
        this.icon = icon;
        this.note = note;
    }

    public int getId() {
        return id;
    }

    /** "debet" or "kredit", or the note type for a note. */
    public String getType() {
        return type;
    }

    /** The category's ref_kategori. */
    public String getRef() {
        return ref;
    }

    /** The category's nama_kategori. */
    public String getCategoryName() {
        return name;
    }

    public int getDebit() {
        return debit;
    }

    public int getCredit() {
        return credit;
    }

    public String getDate() {
        return date;
    }

    public String getIcon() {
        return icon;
    }

    /** The entry's keterangan. */
    public String getNote() {
        return note;
    }
}
