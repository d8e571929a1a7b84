// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// LineDataProvider: the line chart as a fill formatter sees it.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
