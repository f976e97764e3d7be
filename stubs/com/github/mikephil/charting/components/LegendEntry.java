// Stand-in for one legend entry: a label with its form and colour, ignored as nothing is drawn.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

public class LegendEntry {
    /**
     * Keeps none of its arguments, unlike MPAndroidChart, which stores them.
     */
    public LegendEntry(String label, Legend.LegendForm form, float formSize, float formLineWidth,
                       DashPathEffect formLineDashEffect, int formColor) {
    }
}
