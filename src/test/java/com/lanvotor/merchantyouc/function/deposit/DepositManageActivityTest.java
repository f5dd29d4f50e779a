/*
 * Checks the deposit list, detail and progress screens against the server's two seeded deposits:
 * row 0 is valid and row 1 has expired. The first test walks from the list to the detail and its
 * progress. It then moves the expired deposit's end through the date dialog and voids the first
 * deposit with the merchant's password, reading each change back from the deposits rows and the
 * screens. The second test runs the same path on a landscape tablet layout, where the detail shows
 * inside the list screen's container.
 */
package com.lanvotor.merchantyouc.function.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.OnScreen;
import com.lanvotor.merchantyouc.function.order.MainMenu;
import com.lanvotor.merchantyouc.function.order.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DepositManageActivityTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    @Rule
    public Screens screens = new Screens();

    /**
     * 寄存管理 > 存取酒 lists the deposits; a row opens its detail and the detail its
     * progress; a change of a deposit's end shows as its update time with who changed it and when,
     * and a later end makes an expired one valid; a voided one shows when and why.
     */
    @Test
    public void depositTileListsDepositsDetailAndProgress() throws Exception {
        MainMenu menu = MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        MainMenu child = MainMenu.child(screens, menu.tap("463"));
        DepositManageActivity list = screens.open(DepositManageActivity.class, child.tap("733"));
        server.settle();
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        // There are two seeded deposits: row 0 is valid and row 1 has expired.
        assertEquals(2, lv.getAdapter().getCount());
        // getView with a null convertView builds a fresh row for position 0 that can be read
        // without the list being laid out.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("存酒单号：JC202405010001", ((TextView) row.findViewById(R.id.tv_deposit_no)).getText().toString());
        assertEquals("有效", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());

        shadowOf(lv).performItemClick(0);
        DepositDetailsActivity detail = screens.follow(list, DepositDetailsActivity.class);
        server.settle();
        assertEquals("存酒单号：JC202405010001", text(detail, R.id.tv_deposit_no));
        assertEquals("寄存包厢：B01", text(detail, R.id.tv_deposit_box_name));
        ListView goods = (ListView) detail.findViewById(R.id.lv_list);
        // both goods rows show, not one row of a squeezed list
        assertEquals(2, goods.getChildCount());

        detail.findViewById(R.id.tv_state).performClick();
        DepositProcessActivity process = screens.follow(detail, DepositProcessActivity.class);
        server.settle();
        ListView steps = (ListView) process.findViewById(R.id.lv_list);
        // A deposit that has only been stored has one step.
        assertEquals(1, steps.getAdapter().getCount());
        assertEquals("张店长 寄存", ((TextView) steps.getAdapter().getView(0, null, steps).findViewById(R.id.tv_state)).getText().toString());

        // the expired deposit's end moved on: its update time is the change's
        shadowOf(lv).performItemClick(1);
        DepositDetailsActivity expired = screens.follow(list, DepositDetailsActivity.class);
        server.settle();
        // Before the change, the expired deposit shows its seeded update time to the minute.
        assertEquals("更新时间：2024-04-30 23:00", text(expired, R.id.tv_get_time));
        assertEquals("修改到期时间", text(expired, R.id.tv_right));
        expired.findViewById(R.id.tv_right).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(2031, 0, 1);
        String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        date.findViewById(R.id.tv_sure).performClick();
        server.settle();
        JsonObject changed = server.get().row("deposits", "2");
        // Only the first ten characters, the date, are compared, since the stored end may carry a
        // time of day.
        assertEquals("2031-01-01", changed.get("end_time").getAsString().substring(0, 10));
        assertTrue(changed.get("update_time").getAsString().compareTo(since) >= 0);
        // The open detail refreshes after the change and shows the server's new update_time.
        assertEquals("更新时间：" + changed.get("update_time").getAsString(), text(expired, R.id.tv_get_time));
        // the detail names who moved the end (the signed-in merchant) and when
        assertEquals("修改过期时间操作人：示例老板", text(expired, R.id.tv_update_time_admin_name));
        assertTrue(changed.get("revise_expire_time").getAsString().compareTo(since) >= 0);
        assertEquals("修改时间：" + changed.get("revise_expire_time").getAsString(), text(expired, R.id.tv_update_time));
        // the later end makes it valid again: it reads 有效 and offers 取酒
        assertEquals("寄存成功", text(expired, R.id.tv_state));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.btn_event5).getVisibility());
        // A freshly built row 1 now reads 有效, so the list's data was reloaded as well.
        assertEquals("有效", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_state)).getText().toString());

        // 作废 on the list, confirmed with a password: the voided deposit's detail reads when and why
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_invalid).performClick();
        server.settle();
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.et_mobile)).setText(StandInServerRule.MERCHANT);
        ((EditText) check.findViewById(R.id.et_pwd)).setText(StandInServerRule.PASSWORD);
        check.findViewById(R.id.tv_oks).performClick();
        server.settle();
        JsonObject voided = server.get().row("deposits", "1");
        // The voided deposit's row carries status "2".
        assertEquals("2", voided.get("status").getAsString());
        shadowOf(lv).performItemClick(0);
        DepositDetailsActivity invalid = screens.follow(list, DepositDetailsActivity.class);
        server.settle();
        assertEquals("未通过原因:作废", text(invalid, R.id.tv_state_tip));
        // The voided detail shows approve_time under 不通过时间.
        assertEquals("不通过时间：" + voided.get("approve_time").getAsString(), text(invalid, R.id.tv_update_time));
    }

    /** On the large screen a tapped deposit opens beside the list; its goods show whole and its state opens the progress. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenOpensTheDetailBesideTheList() throws Exception {
        MainMenu menu = MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        MainMenu child = MainMenu.child(screens, menu.tap("463"));
        DepositManageActivity list = screens.open(DepositManageActivity.class, child.tap("733"));
        server.settle();
        // On this layout the tapped deposit fills the list screen's container instead of starting
        // a detail activity.
        OnScreen.tapRow((ListView) list.findViewById(R.id.lv_list), 0);
        server.settle();
        View detail = list.findViewById(R.id.container);
        // The detail's views are looked up under container, so they belong to the embedded detail.
        assertEquals("存酒单号：JC202405010001", ((TextView) OnScreen.shown(detail.findViewById(R.id.tv_deposit_no))).getText().toString());
        ListView goods = (ListView) detail.findViewById(R.id.lv_list);
        assertEquals(2, goods.getChildCount());
        // The second goods row is fetched as well, so both rows are reachable on this layout.
        OnScreen.row(goods, 1);

        OnScreen.tap(detail.findViewById(R.id.tv_state));
        // The progress still opens as its own activity, started from the list screen.
        DepositProcessActivity process = screens.follow(list, DepositProcessActivity.class);
        server.settle();
        ListView steps = (ListView) process.findViewById(R.id.lv_list);
        assertEquals("张店长 寄存", ((TextView) OnScreen.row(steps, 0).findViewById(R.id.tv_state)).getText().toString());
    }

    /**
     * Reads the text of the TextView with this id on the given activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
