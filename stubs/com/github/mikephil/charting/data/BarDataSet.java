// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// BarDataSet: the bar chart's entries; the shadow colour is ignored.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setBarShadowColor(int color) {
    }
}
