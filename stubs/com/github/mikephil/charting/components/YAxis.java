// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// YAxis: a y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public void setSpaceTop(float percent) {
    }
}
