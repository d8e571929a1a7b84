// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// BarData: the bar chart's data sets; the bar width is ignored.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float width) {
    }
}
