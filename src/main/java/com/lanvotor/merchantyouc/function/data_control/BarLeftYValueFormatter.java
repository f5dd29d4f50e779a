/*
 * Formats left Y axis labels as whole numbers by casting to int, which truncates toward zero: 12.7
 * gives 12 and -3.9 gives -3.
 */
package com.lanvotor.merchantyouc.function.data_control;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class BarLeftYValueFormatter implements IAxisValueFormatter {

    public BarLeftYValueFormatter() {

    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return (int) value + "";
    }

    @Override
    public int getDecimalDigits() {
        return 0;
    }


}
