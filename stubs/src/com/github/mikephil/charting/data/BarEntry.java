/*
 * Stand-in for MPAndroidChart 3.0.0 (not served here), written from the app's calls: one bar,
 * at position x with height y.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
