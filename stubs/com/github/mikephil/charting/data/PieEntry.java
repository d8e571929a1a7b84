// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// PieEntry: one slice, its value (as y) and its label.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label, Drawable icon) {
        super(0f, value, icon);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
