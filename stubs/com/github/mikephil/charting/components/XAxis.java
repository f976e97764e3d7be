// Stand-in for the chart's x axis: its settings are ignored, as nothing is drawn.
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition { BOTH_SIDED }

    public void setPosition(XAxisPosition position) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setTextSize(float size) {
    }

    public void setLabelCount(int count) {
    }

    public void setGranularity(float granularity) {
    }
}
