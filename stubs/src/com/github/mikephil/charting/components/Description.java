/*
 * Stand-in for MPAndroidChart 3.0.0 (not served here), written from the app's calls: the small
 * text drawn in the lower right corner of a chart.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "";

    public Description() {
        setTextSize(8f);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
