// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// IFillFormatter: where a filled line chart's fill ends.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public interface IFillFormatter {
    float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider);
}
