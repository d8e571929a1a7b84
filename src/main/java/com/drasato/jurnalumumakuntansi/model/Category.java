package com.drasato.jurnalumumakuntansi.model;

/**
 * Holds one kategori row, in the column order of the table. Values are set once in the
 * constructor and only read afterwards.
 */
public class Category {
    private int id;
    private String name, ref, description, type, icon;

    public Category(int id, String name, String ref, String description, String type, String icon) {
        this.id = id;
        this.name = name;
        this.ref = ref;
        this.description = description;
        this.type = type;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRef() {
        return ref;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }
}
