// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// PieDataSet: the pie chart's slices; slice spacing and selection shift are ignored.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setSliceSpace(float spaceDp) {
    }

    public void setSelectionShift(float shift) {
    }
}
