/*
 * Thin wrappers over PickerUIUtil for callers that hold only the picker. The divider call finds
 * the host Activity by unwrapping the picker's context, and skips the styling when no Activity is
 * found.
 */
package com.lanvotor.merchantyouc.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.NumberPicker;

import java.util.List;

/**
 * PickerUIUtil for callers that hold only the picker: the activity is taken from its context.
 */
public class PickerUtils {

    public static void setNumberPickerDividerColor(NumberPicker picker) {
        if (picker == null) {
            return;
        }
        Activity activity = findActivity(picker.getContext());
        if (activity != null) {
            PickerUIUtil.setNumberPickerDividerColor(activity, picker);
        }
    }

    public static void setPickerValue(NumberPicker picker, List<String> values) {
        PickerUIUtil.setPickerValue(picker, values);
    }

    private static Activity findActivity(Context context) {
        // Walks the getBaseContext chain. For example, a ContextThemeWrapper around an Activity
        // unwraps one level and finds the Activity. A context that is not a ContextWrapper ends
        // the loop and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
