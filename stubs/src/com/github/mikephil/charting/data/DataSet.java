/*
 * Stand-in for MPAndroidChart 3.0.0 (not served here), written from the app's calls: a list of
 * entries with a label, colours and the style of their value texts.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one set's entries, colours and value-text style, and recomputes its range whenever the
 * entries are replaced.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    private List<T> values;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private IValueFormatter valueFormatter;
    private float valueTextSize = 17f;
    private int valueTextColor = Color.BLACK;
    private float yMin;
    private float yMax;
    private float xMin;
    private float xMax;

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        this.label = label;
        colors.add(Color.rgb(91, 155, 213));
        calcMinMax();
    }

    public List<T> getValues() {
        return values;
    }

    public void setValues(List<T> values) {
        this.values = values == null ? new ArrayList<T>() : values;
        calcMinMax();
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors == null || colors.isEmpty() ? this.colors : colors;
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    @Override
    public int getColor() {
        return colors.get(0);
    }

    @Override
    public void calcMinMax() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        for (T e : values) {
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
        }
    }

    @Override
    public float getYMin() {
        return yMin;
    }

    @Override
    public float getYMax() {
        return yMax;
    }

    @Override
    public float getXMin() {
        return xMin;
    }

    @Override
    public float getXMax() {
        return xMax;
    }

    @Override
    public void setValueFormatter(IValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    @Override
    public IValueFormatter getValueFormatter() {
        // This stub returns null until a formatter is set, where the library gives its default
        // formatter.
        return valueFormatter;
    }

    /**
     * Size in dp.
     */
    @Override
    public void setValueTextSize(float size) {
        // This stub keeps the size in dp, while the library converts it to pixels here.
        this.valueTextSize = size;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    @Override
    public int getValueTextColor() {
        return valueTextColor;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        // Always true in this stub, while the library returns a flag that setDrawValues can turn
        // off.
        return true;
    }
}
