// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// IDataSet: a data set as the chart data holds it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<T extends Entry> {
    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    List<Integer> getColors();
}
