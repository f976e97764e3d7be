// Stand-in for the bar data set interface: reads back a set's entries.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    BarEntry getEntryForIndex(int index);

    int getEntryCount();
}
