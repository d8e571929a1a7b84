// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// ValueFormatter: formats the value labels, which the stand-in does not draw.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
}
