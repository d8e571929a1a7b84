// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// MPPointF: a point (x, y).
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
