// Stand-in for a stacked bar entry: its x value and the stacked values.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private final float[] yVals;

    /**
     * Keeps no y sum of the values, unlike MPAndroidChart.
     */
    public BarEntry(float x, float[] vals) {
        super(x);
        yVals = vals;
    }

    public float[] getYVals() {
        return yVals;
    }
}
