/*
 * Stand-in for MPAndroidChart 3.0.0 (not served here), written from the app's calls: a y axis
 * of a bar chart (left or right).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceTop = 10f;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return position;
    }

    /**
     * Room above the highest value, in percent of the range, when no maximum is set.
     */
    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    /**
     * Bars start at 0, so the data range always includes 0; the top gets spaceTop percent more.
     */
    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = Math.min(0f, dataMin);
        float max = Math.max(0f, dataMax);
        float range = Math.abs(max - min);
        if (range == 0f) {
            range = 1f;
        }
        if (!isAxisMaxCustom()) {
            max = max + range / 100f * spaceTop;
        }
        super.calculate(min, max);
    }
}
