// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// AxisBase: an axis; its minimum stays 0 since nothing is laid out, and its styling is ignored.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    public float mAxisMinimum = 0f;

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setLabelCount(int count, boolean force) {
    }
}
