// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// IBarDataSet: a bar chart's data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
}
