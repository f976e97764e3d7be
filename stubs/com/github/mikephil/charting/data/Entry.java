// Stand-in for a chart entry: its x value.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;

    public Entry(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
