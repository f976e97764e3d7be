// Stand-in for the chart's x axis: keeps its settings, draws nothing.
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition { BOTH_SIDED }

    private XAxisPosition position = XAxisPosition.BOTH_SIDED;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private float textSize = 10f;
    private int labelCount = 6;
    private float granularity = 1f;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }
}
