/*
 * Labels each value with the object attached to its Entry rather than the number, so entries must
 * carry a String or null as data.
 */
package com.lanvotor.merchantyouc.function.data_control;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CallCountValueFormatter implements IValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return (String) entry.getData();
    }
}
