// Stand-in for the chart description text: whether it is shown is ignored, as nothing is drawn.
package com.github.mikephil.charting.components;

/**
 * The library's Description also holds text; this one holds nothing.
 */
public class Description {
    public void setEnabled(boolean enabled) {
    }
}
