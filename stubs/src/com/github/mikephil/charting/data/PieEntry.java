/*
 * Stand-in for MPAndroidChart 3.0.0 (not served here), written from the app's calls: one slice
 * of a pie: its value and the label the legend shows for it.
 */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
