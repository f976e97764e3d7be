// Stand-in for the bar chart's data: keeps its data sets; the bar width is ignored.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    /**
     * A null list throws here, where MPAndroidChart returns 0.
     */
    public int getDataSetCount() {
        return dataSets.size();
    }

    public void setBarWidth(float width) {
    }

    // Nothing is cached from the data sets, so there is nothing to recompute.
    public void notifyDataChanged() {
    }
}
