// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// PercentFormatter: the pie chart's percent value labels.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

public class PercentFormatter extends ValueFormatter {
    public PercentFormatter(PieChart pieChart) {
    }
}
