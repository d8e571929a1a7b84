// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// BarEntry: one bar, x and y.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
