// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// Description: the chart's description label.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
