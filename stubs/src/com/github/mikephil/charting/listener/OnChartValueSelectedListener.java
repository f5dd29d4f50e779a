/*
 * Stand-in for MPAndroidChart 3.0.0 (not served here), written from the app's calls: told when
 * a touch selects an entry or selects nothing.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
