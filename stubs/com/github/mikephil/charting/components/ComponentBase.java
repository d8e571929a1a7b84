// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// ComponentBase: base of the description, legend and axes; drawing settings are accepted and ignored.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    public void setEnabled(boolean enabled) {
    }

    public void setYOffset(float yOffset) {
    }
}
