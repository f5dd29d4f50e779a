/*
 * Stand-in for MPAndroidChart 3.0.0 (not served here), written from the app's calls: turns a
 * position on an axis into its label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);

    /**
     * Decimal digits the labels have; only used for reading the chart aloud in the library.
     */
    int getDecimalDigits();
}
