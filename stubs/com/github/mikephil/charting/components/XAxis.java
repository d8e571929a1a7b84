// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// XAxis: the x axis and its position.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    public void setPosition(XAxisPosition pos) {
    }
}
