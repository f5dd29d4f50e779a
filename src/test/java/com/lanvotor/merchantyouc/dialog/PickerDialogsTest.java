/*
 * Opens TechPunchAddActivity with the merchant signed in and drives its two pickers. The type
 * picker is a NumberPicker whose chosen index is written to tv_type on tv_sure; the choice also
 * hides the room row. The date picker hides its time part and writes the chosen date to tv_date.
 * In both tests the dialog is closed after tv_sure.
 */
package com.lanvotor.merchantyouc.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.technician.TechPunchAddActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The common list-item and date-time pickers, on a screen that uses both (punch card).
 */
@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private TechPunchAddActivity open() {
        // Signing in must come before the activity is built. No settle follows, because both tests
        // only use local pickers.
        server.signIn(StandInServerRule.MERCHANT);
        return Robolectric.buildActivity(TechPunchAddActivity.class).setup().get();
    }

    private static Dialog shown(View opener) {
        opener.performClick();
        // Idling runs the click's work so the picker dialog is showing before getLatestDialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void itemPickerSetsTheChosenItem() {
        TechPunchAddActivity a = open();
        Dialog dialog = shown(a.findViewById(R.id.ll_choose_type));
        assertEquals("补卡类型选择", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ((NumberPicker) dialog.findViewById(R.id.picker)).setValue(1);
        dialog.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("补签到", ((TextView) a.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.ll_choose_room).getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void datePickerSetsTheChosenDate() {
        TechPunchAddActivity a = open();
        Dialog dialog = shown(a.findViewById(R.id.ll_choose_date));
        assertEquals("补卡日期", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.timePicker).getVisibility());
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2025, 2, 8);
        dialog.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2025-03-08", ((TextView) a.findViewById(R.id.tv_date)).getText().toString());
        assertFalse(dialog.isShowing());
    }
}
