// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// PieData: the pie chart's single data set.
package com.github.mikephil.charting.data;

import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }
}
