// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// ILineDataSet: a line chart's data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
}
