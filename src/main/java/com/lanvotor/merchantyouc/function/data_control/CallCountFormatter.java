/*
 * Turns X axis values into status labels: exactly 1, 2, 3 and 4 map to four fixed labels, and any
 * other value, including fractions such as 1.5, gives an empty label. Each call also logs the
 * value and the chart's visible X range, which is the only use of the chart reference.
 */
package com.lanvotor.merchantyouc.function.data_control;

import android.util.Log;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class CallCountFormatter implements IAxisValueFormatter {

    private final BarLineChartBase<?> mChart;

    public CallCountFormatter(BarLineChartBase<?> chart) {
        this.mChart = chart;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        Log.i("ContentValues", "getFormattedValue-------------" + value);
        Log.i("ContentValues", "mChart.getVisibleXRange()-------------" + mChart.getVisibleXRange());

        Log.i("barChart", "getFormattedValue-------------" + value);
        Log.i("barChart", "mChart.getVisibleXRange()-------------" + mChart.getVisibleXRange());
        if (value == 1)
            return "消费中";
        else if (value == 2)
            return "空闲";
        else if (value == 3)
            return "清扫中";
        else if (value == 4)
            return "维修中";
        else
            return "";
    }

    @Override
    public int getDecimalDigits() {
        return 0;
    }
}
