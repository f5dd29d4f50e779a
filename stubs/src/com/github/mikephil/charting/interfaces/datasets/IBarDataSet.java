/*
 * Stand-in for MPAndroidChart 3.0.0 (not served here), written from the app's calls: a set of
 * bars.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    /**
     * Alpha (0-255) of the shade laid over a touched bar.
     */
    int getHighLightAlpha();
}
