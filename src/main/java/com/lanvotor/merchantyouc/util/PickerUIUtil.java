/*
 * Styles and fills a NumberPicker. The divider method uses reflection on the platform class to
 * swap the divider drawable for one in the app colour gray_df. The value method loads a string
 * list as the displayed values and starts on the first item.
 */
package com.lanvotor.merchantyouc.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.NumberPicker;

import com.lanvotor.merchantyouc.R;

import java.lang.reflect.Field;
import java.util.List;

/**
 * NumberPicker 样式与数据
 */
public class PickerUIUtil {

    /**
     * 设置分割线颜色。The divider is the private field mSelectionDivider; where the platform has
     * no such field the default divider stays.
     */
    public static void setNumberPickerDividerColor(Activity activity, NumberPicker picker) {
        if (activity == null || picker == null) {
            return;
        }
        int color = ContextCompat.getColor(activity, R.color.gray_df);
        // Only fields declared on NumberPicker itself are searched, and the loop stops at the
        // first name match.
        for (Field field : NumberPicker.class.getDeclaredFields()) {
            if (field.getName().equals("mSelectionDivider")) {
                field.setAccessible(true);
                try {
                    field.set(picker, new ColorDrawable(color));
                } catch (IllegalAccessException e) {
                    // Failures are only logged, and the picker keeps its default divider.
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * 设置选项，选中第一项。An empty list leaves the picker unchanged.
     */
    public static void setPickerValue(NumberPicker picker, List<String> values) {
        if (picker == null || values == null || values.size() == 0) {
            return;
        }
        String[] show = values.toArray(new String[values.size()]);
        // 先清空显示值，避免 max 大于旧数组长度时越界
        picker.setDisplayedValues(null);
        // The order matters: the range is set while the displayed values are null, so the new
        // array of length max - min + 1 fits when it is set. For example, three items give range
        // 0-2 and an array of length 3.
        picker.setMinValue(0);
        picker.setMaxValue(show.length - 1);
        picker.setDisplayedValues(show);
        // Every call selects index 0 again and drops any earlier selection.
        picker.setValue(0);
    }
}
