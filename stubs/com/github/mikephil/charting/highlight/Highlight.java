// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// Highlight: a selected value; the stand-in keeps no selection.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
