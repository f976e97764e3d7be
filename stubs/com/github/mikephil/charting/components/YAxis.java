// Stand-in for one of the chart's y axes: keeps its settings, draws nothing.
package com.github.mikephil.charting.components;

public class YAxis {

    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency side;
    private boolean enabled = true;
    private boolean drawGridLines = true;
    private boolean drawZeroLine = false;
    private int labelCount = 6;
    private boolean forceLabels = false;
    private float textSize = 10f;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setTextSize(float size) {
        textSize = size;
    }
}
