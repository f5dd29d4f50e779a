/*
 * Tests the artist punch-correction list and its add form. Two shared helpers fill the form:
 * chooseTypeDayAndArtist picks a type from a number picker, accepts the date dialog's default day
 * and chooses 小云 in the employee chooser, while pickTime sets a time picker and confirms it. The
 * first test adds a sign-in correction, passes the form's result back to the list by
 * receiveResult, and deletes the new row. The second checks that a clock-on/off correction without
 * a room is refused and not stored. The third fakes room and bill results and moves the picked
 * start and end times inside the bill.
 */
package com.lanvotor.merchantyouc.function.technician;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TechPunchActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** A missed sign-in is added for an artist, shows in the corrections, and is deleted. */
    @Test
    public void signInCorrectionIsAddedAndDeleted() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity punches = Robolectric.buildActivity(TechPunchActivity.class, MenuTiles.open("837", "艺人补打卡")).setup().get();
        server.settle();
        // One correction is in the fixture data, so the one added later becomes row 1.
        assertEquals(1, Ui.count(punches, R.id.lv_list));

        punches.findViewById(R.id.tv_right).performClick();
        Intent open = shadowOf(punches).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(TechPunchAddActivity.class, open).setup().get();
        // Saving with no type chosen is refused on the client before any request, so no settle is
        // needed.
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());

        chooseTypeDayAndArtist(add, 1);
        assertEquals("补签到", Ui.text(add, R.id.tv_type));
        // The day the date dialog offered by default is read back, so the list row can be compared
        // with it rather than with a fixed date.
        String day = Ui.text(add, R.id.tv_date);
        ((EditText) add.findViewById(R.id.et_reason)).setText("手机没电");
        add.findViewById(R.id.tv_right).performClick();
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());

        // The list's result is fed by hand with the form's result code and intent. The settle
        // after it lets the list's update complete before the count is read.
        shadowOf(punches).receiveResult(open, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        server.settle();
        assertEquals(2, Ui.count(punches, R.id.lv_list));
        assertEquals("补签到", Ui.text(Ui.row(punches, R.id.lv_list, 1), R.id.tv_type));
        assertEquals("小云/8803", Ui.text(Ui.row(punches, R.id.lv_list, 1), R.id.tv_name));
        assertEquals("签到时间：" + day, Ui.text(Ui.row(punches, R.id.lv_list, 1), R.id.tv_sign_time));
        assertEquals("操作人：示例老板", Ui.text(Ui.row(punches, R.id.lv_list, 1), R.id.tv_admin));

        Ui.row(punches, R.id.lv_list, 1).findViewById(R.id.btn_del).performClick();
        // Deleting asks for confirmation before any request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals(1, Ui.count(punches, R.id.lv_list));
    }

    /** A missed clock-on/off is not saved without its room, bill and start time. */
    @Test
    public void clockCorrectionNeedsItsRoomAndBill() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity punches = Robolectric.buildActivity(TechPunchActivity.class, MenuTiles.open("837", "艺人补打卡")).setup().get();
        server.settle();
        punches.findViewById(R.id.tv_right).performClick();
        Activity add = Robolectric.buildActivity(TechPunchAddActivity.class, shadowOf(punches).getNextStartedActivity()).setup().get();
        chooseTypeDayAndArtist(add, 0);
        assertEquals("补上下钟", Ui.text(add, R.id.tv_type));
        add.findViewById(R.id.tv_right).performClick();
        server.settle();
        assertEquals("请选择包厢", ShadowToast.getTextOfLatestToast());
        // The table still holds only its one fixture row, so the refused save stored nothing.
        assertEquals(1, server.get().table("tech_punches").size());
    }

    /** Within the bill, a picked start time can be moved earlier again and a picked end time later. */
    @Test
    public void clockTimesMoveBackWithinTheBill() {
        server.signIn(StandInServerRule.MERCHANT);
        // Built without an intent, since this test only checks the form itself and never returns
        // to the list.
        Activity add = Robolectric.buildActivity(TechPunchAddActivity.class).setup().get();
        chooseTypeDayAndArtist(add, 0);
        add.findViewById(R.id.ll_choose_room).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("room_id", "1").putExtra("room_name", "A01"));
        add.findViewById(R.id.ll_choose_bill).performClick();
        // The faked bill runs from 20:00 to 23:00, and those times bound the start and end times
        // picked below.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("id", "9").putExtra("bill_no", "B9")
                        .putExtra("start_time", "2024-03-08 20:00").putExtra("end_time", "2024-03-08 23:00"));
        // The start time is set to 21:00 and then moved earlier to 20:30, which is still after the
        // bill's 20:00 start. The label must show the second pick.
        pickTime(add, R.id.ll_punch_start_time, 21, 0);
        pickTime(add, R.id.ll_punch_start_time, 20, 30);
        assertEquals("2024-03-08 20:30", Ui.text(add, R.id.tv_start_time));
        // The end time goes from 22:00 to 22:30, later but still before the bill's 23:00 end.
        pickTime(add, R.id.ll_punch_end_time, 22, 0);
        pickTime(add, R.id.ll_punch_end_time, 22, 30);
        assertEquals("2024-03-08 22:30", Ui.text(add, R.id.tv_end_time));
    }

    /** Opens the time picker of this row, sets the hour and minute and confirms. */
    private static void pickTime(Activity add, int rowId, int hour, int minute) {
        add.findViewById(rowId).performClick();
        // Idling the main looper runs any work the click queued, so the dialog exists before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setHour(hour);
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setMinute(minute);
        dialog.findViewById(R.id.tv_sure).performClick();
        // Idles again so the confirmed time reaches the form's label before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the correction type at position {@code type}, today and the artist 小云 on the add form. */
    private void chooseTypeDayAndArtist(Activity add, int type) {
        add.findViewById(R.id.ll_choose_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog types = ShadowDialog.getLatestDialog();
        ((NumberPicker) types.findViewById(R.id.picker)).setValue(type);
        types.findViewById(R.id.tv_sure).performClick();
        add.findViewById(R.id.ll_choose_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date dialog is confirmed unchanged, so the form keeps its default day.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        add.findViewById(R.id.ll_choose_admin).performClick();
        Ui.pick(add, BookEmployeeChooseActivity.class, new Ui.PickAction() {
            @Override
            public void pick(Activity picker) {
                server.settle();
                GridView grid = (GridView) picker.findViewById(R.id.gv_employee);
                // performItemClick on a GridView needs a row view, so one is built from the
                // adapter for position 2.
                grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);   // 小云
            }
        });
    }
}
