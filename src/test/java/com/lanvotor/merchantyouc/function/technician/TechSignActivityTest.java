/*
 * Walks the artist sign-in feature across four screens that share one server rule: the sign-in
 * screen with its QR code and records, the day details, the day totals and the make-up punch. One
 * test follows a single day's sign rows from the records into the details and totals, then adds a
 * make-up sign-in for today. It checks that the totals and the details agree on that new row and
 * that the earlier day is left unchanged. A second test repeats the first screen's checks on a
 * large landscape layout. Each action that loads data is followed by server.settle() before any
 * assertion reads the result.
 */
package com.lanvotor.merchantyouc.function.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.OnScreen;
import com.lanvotor.merchantyouc.function.Screens;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;
import com.lanvotor.merchantyouc.function.merchant.MerchantDetailMarkMapActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TechSignActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The sign-in code and its records, the report-in details of a day with their place, and that day's totals. */
    @Test
    public void signInCodeRecordsDetailsAndTotals() {
        server.signIn(StandInServerRule.MERCHANT);
        // The tile code and title go through MenuTiles.open, which builds the intent for the
        // sign-in screen, so the screen starts as it does from the menu.
        Activity sign = Robolectric.buildActivity(TechSignActivity.class, MenuTiles.open("847", "艺人报备")).setup().get();
        server.settle();
        assertTrue(((ImageView) sign.findViewById(R.id.iv_qr)).getDrawable() instanceof BitmapDrawable);
        // Three sign records are listed for the signed-in merchant, and the QR image must be a
        // decoded bitmap rather than a placeholder.
        assertEquals(3, ((ListView) sign.findViewById(R.id.lv_list)).getAdapter().getCount());

        sign.findViewById(R.id.tv_right).performClick();
        // tv_right started the details screen, and that started intent is used to build it, so the
        // screen receives whatever extras the sign screen passed.
        Activity details = Robolectric.buildActivity(TechPrepareDetailActivity.class, shadowOf(sign).getNextStartedActivity()).setup().get();
        server.settle();
        pickDay(details, "2024-05-01");
        assertEquals(3, ((ListView) details.findViewById(R.id.lv_list)).getAdapter().getCount());
        // Row 0 has an address, so tapping its map link opens the map screen with that address as
        // the "address" extra. Row 1 has no address, so its tap only shows the 暂无位置信息 toast.
        Ui.row(details, R.id.lv_list, 0).findViewById(R.id.ll_show_map).performClick();
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(MerchantDetailMarkMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("示例路1号", map.getStringExtra("address"));
        Ui.row(details, R.id.lv_list, 1).findViewById(R.id.ll_show_map).performClick();
        assertEquals("暂无位置信息", ShadowToast.getTextOfLatestToast());
        // 未报备 lists the artists without a sign row that day: all three today
        Ui.choose(details, R.id.type_choose_status, 6);
        server.settle();
        assertEquals(0, Ui.count(details, R.id.lv_list));
        // The date is formatted with the device clock, so this check always runs against the real
        // current day.
        pickDay(details, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        assertEquals(3, Ui.count(details, R.id.lv_list));
        assertEquals("未报备", Ui.text(Ui.row(details, R.id.lv_list, 0), R.id.tv_status));

        // the totals of a day come from that day's sign rows: 模特组 小美 signed in, 小雪 came late
        Activity totals = Robolectric.buildActivity(TechPrepareTotalActivity.class, MenuTiles.open("767", "艺人报备汇总")).setup().get();
        server.settle();
        pickDay(totals, "2024-05-01");
        assertEquals(2, Ui.count(totals, R.id.lv_list));
        // Per the counts helper, the fields are group, members, signed in, late and not signed.
        // Here 模特组 has 2 members: one signed in and one late.
        assertEquals("模特组 2 1 1 0", counts(totals, 0));
        assertEquals("礼仪组 1 1 0 0", counts(totals, 1));
        totals.findViewById(R.id.tv_right).performClick();
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        // Exactly one request with code 00063 is recorded after the tv_right tap on the totals
        // screen, alongside the 操作成功~ toast.
        assertEquals(1, server.get().requests("00063").size());

        // a 补签到 of 小云 today signs her in for today; 2024-05-01 stays
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        pickDay(totals, today);
        // Before the make-up punch, 礼仪组's single member, 小云, counts as not signed today (1 0 0 1).
        assertEquals("礼仪组 1 0 0 1", counts(totals, 1));
        Activity punches = Robolectric.buildActivity(TechPunchActivity.class, MenuTiles.open("837", "艺人补打卡")).setup().get();
        punches.findViewById(R.id.tv_right).performClick();
        Activity add = Robolectric.buildActivity(TechPunchAddActivity.class, shadowOf(punches).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.ll_choose_type).performClick();
        // The picker dialog is shown through the main looper. Idling it first makes
        // getLatestDialog return that dialog rather than an older one.
        shadowOf(Looper.getMainLooper()).idle();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.picker)).setValue(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        add.findViewById(R.id.ll_choose_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date dialog is confirmed untouched, so its default date is taken, and the next line
        // requires that default to be today.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(today, Ui.text(add, R.id.tv_date));
        add.findViewById(R.id.ll_choose_admin).performClick();
        // Ui.pick runs the employee chooser the tap opened and hands its result back to the add
        // screen.
        Ui.pick(add, BookEmployeeChooseActivity.class, new Ui.PickAction() {
            @Override
            public void pick(Activity picker) {
                server.settle();
                GridView grid = (GridView) picker.findViewById(R.id.gv_employee);
                // Grid position 2 in the employee chooser is 小云.
                grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);   // 小云
            }
        });
        add.findViewById(R.id.tv_right).performClick();
        server.settle();
        // Picking the day again makes the totals screen load afresh, so the new sign row is
        // counted: 1 0 0 1 becomes 1 1 0 0.
        pickDay(totals, today);
        assertEquals("礼仪组 1 1 0 0", counts(totals, 1));
        // The details screen is still on today from the earlier date change. Entry 1 of its status
        // chooser lists only 小云, with status 签到, matching the totals.
        Ui.choose(details, R.id.type_choose_status, 1); // the details read her day as the totals do
        server.settle();
        assertEquals(1, Ui.count(details, R.id.lv_list));
        assertEquals("签到", Ui.text(Ui.row(details, R.id.lv_list, 0), R.id.tv_status));
        // The make-up punch must not touch 2024-05-01: both groups keep the counts asserted
        // earlier.
        pickDay(totals, "2024-05-01");
        assertEquals("模特组 2 1 1 0", counts(totals, 0));
        assertEquals("礼仪组 1 1 0 0", counts(totals, 1));
    }

    /** On the large screen the sign-in code shows whole below the records, and 报备明细 opens the details. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenShowsCodeAndRecords() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity sign = Robolectric.buildActivity(TechSignActivity.class, MenuTiles.open("847", "艺人报备")).setup().get();
        server.settle();
        // The QR view is checked through OnScreen, and its image must still be a decoded bitmap on
        // this layout.
        assertTrue(((ImageView) OnScreen.shown(sign.findViewById(R.id.iv_qr))).getDrawable() instanceof BitmapDrawable);
        View last = OnScreen.row((ListView) sign.findViewById(R.id.lv_list), 2);
        // Row 2 is the last of the three records, and its name, group and status are joined with
        // spaces, e.g. "小云-8803 礼仪组 签到".
        assertEquals("小云-8803 礼仪组 签到", Ui.text(last, R.id.tv_name) + " " + Ui.text(last, R.id.tv_group) + " " + Ui.text(last, R.id.tv_status));

        OnScreen.tap(sign.findViewById(R.id.tv_right));
        assertEquals(TechPrepareDetailActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
    }

    /** A group's row of the totals: name, members, signed in, late, not signed. */
    private static String counts(Activity totals, int position) {
        // Builds the row view at this position from the list adapter and joins five of its texts
        // with single spaces, e.g. "模特组 2 1 1 0".
        View row = Ui.row(totals, R.id.lv_list, position);
        return Ui.text(row, R.id.tv_group) + " " + Ui.text(row, R.id.tv_type_total) + " " + Ui.text(row, R.id.tv_type1) + " "
                + Ui.text(row, R.id.tv_late) + " " + Ui.text(row, R.id.tv_type_no_sign);
    }

    /** Turns the screen's date chooser to this day and confirms it, as a user picks a day. */
    private void pickDay(Activity screen, String day) {
        // Settling right after the date change means the assertions read the data for the newly
        // chosen day.
        Screens.pickDay(screen, day);
        server.settle();
    }
}
