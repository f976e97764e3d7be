// Stand-in for the chart legend: its settings and custom entries are ignored, as nothing is drawn.
package com.github.mikephil.charting.components;

public class Legend {

    /**
     * The library's LegendForm also has NONE, EMPTY, SQUARE, CIRCLE and LINE; each enum here keeps
     * one constant.
     */
    public enum LegendForm { DEFAULT }

    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendHorizontalAlignment { RIGHT }

    public enum LegendOrientation { HORIZONTAL }

    public void setEnabled(boolean enabled) {
    }

    public void setWordWrapEnabled(boolean enabled) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
    }

    public void setOrientation(LegendOrientation value) {
    }

    public void setDrawInside(boolean value) {
    }

    public void setCustom(LegendEntry[] entries) {
    }
}
