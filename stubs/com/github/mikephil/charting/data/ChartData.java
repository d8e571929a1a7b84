// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// ChartData: the data sets of one chart, in order; value label settings are accepted and ignored.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected List<T> mDataSets;

    public ChartData(List<T> sets) {
        mDataSets = sets;
    }

    public T getDataSetByIndex(int index) {
        if (mDataSets == null || index < 0 || index >= mDataSets.size())
            return null;
        return mDataSets.get(index);
    }

    public int getDataSetCount() {
        return mDataSets == null ? 0 : mDataSets.size();
    }

    public void notifyDataChanged() {
    }

    public void setValueFormatter(ValueFormatter f) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }
}
