// Stand-in for one of the chart's y axes: its settings are ignored, as nothing is drawn.
package com.github.mikephil.charting.components;

public class YAxis {

    public enum AxisDependency { LEFT, RIGHT }

    public YAxis(AxisDependency side) {
    }

    public void setEnabled(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawZeroLine(boolean enabled) {
    }

    public void setLabelCount(int count, boolean force) {
    }

    public void setTextSize(float size) {
    }
}
