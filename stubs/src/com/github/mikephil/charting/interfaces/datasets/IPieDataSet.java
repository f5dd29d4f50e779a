/*
 * Stand-in for MPAndroidChart 3.0.0 (not served here), written from the app's calls: a set of
 * pie slices.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {

    /**
     * How far (dp) a touched slice moves out of the pie.
     */
    float getSelectionShift();
}
