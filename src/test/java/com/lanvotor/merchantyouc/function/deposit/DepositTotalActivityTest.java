package com.lanvotor.merchantyouc.function.deposit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DepositTotalActivityTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    /**
     * Opens and follows activities for the tests, and is shared by the helpers below.
     */
    @Rule
    public Screens screens = new Screens();

    /**
     * 寄存管理 > 存取酒汇总单 adds up the day it shows: the wine held at its end (存酒单)
     * and the wine taken in it (取酒单); a take and a confiscation change today's totals only.
     */
    @Test
    public void summaryAddsUpTheDayItShows() throws Exception {
        MainMenu menu = MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        MainMenu child = MainMenu.child(screens, menu.tap("463"));
        // Tile 463 opens a child menu, and tile 734 in that menu opens the summary.
        DepositTotalActivity total = screens.open(DepositTotalActivity.class, child.tap("734"));
        server.settle();
        assertEquals("存酒单", text(total.findViewById(R.id.type_choose_type), R.id.tv_type));
        // Before any change the summary holds the seeded stock: 2 bottles of red wine and 9
        // bottles of beer.
        assertEquals("[红酒 瓶 2, 啤酒 瓶 9]", rows(total));

        // the red wine of deposit 1 is taken, the expired deposit 2 (3 beers) confiscated
        DepositDetailsActivity detail = openDetail(child, 0);
        ((ListView) detail.findViewById(R.id.lv_list)).getChildAt(0).findViewById(R.id.ll_select).performClick();
        server.settle();
        detail.findViewById(R.id.btn_event5).performClick();
        DepositPhoneGetActivity take = screens.follow(detail, DepositPhoneGetActivity.class);
        take.findViewById(R.id.btn_sure).performClick();
        server.settle();
        // Confirms the take in the dialog that follows the sure button, then lets the server
        // answer.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        detail = openDetail(child, 1);
        detail.findViewById(R.id.btn_event3).performClick();
        DepositConfiscateActivity confiscate = screens.follow(detail, DepositConfiscateActivity.class);
        server.settle();
        // The warehouse must be chosen in its dialog before the confiscation is confirmed.
        confiscate.findViewById(R.id.ll_warehouse).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        confiscate.findViewById(R.id.btn_sure).performClick();
        server.settle();

        // Opens the summary again so that it loads the changed stock.
        total = screens.open(DepositTotalActivity.class, child.tap("734"));
        server.settle();
        // it opens on the business day under way (08:00 to 08:00): before 08:00 the calendar day before
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 8 * 3600 * 1000L)),
                text(total.findViewById(R.id.datePicker), R.id.tv_type));
        // The 3 confiscated beers leave 9 - 3 = 6, and the red wine taken out is no longer held.
        assertEquals("[啤酒 瓶 6]", rows(total));
        chooseType(total, 1);
        // Position 1 of the type picker lists what was taken that day: the 2 bottles of red wine.
        assertEquals("[红酒 瓶 2]", rows(total));
        pickDay(total, "2024-05-01");
        assertEquals("[]", rows(total));
        chooseType(total, 0);
        // For that earlier day type 0 still shows the stock before the take and the confiscation.
        assertEquals("[红酒 瓶 2, 啤酒 瓶 9]", rows(total));
    }

    /** On the large screen the summary's rows show on the page and its own 打印 prints that summary. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenPrintsFromItsOwnButton() throws Exception {
        MainMenu menu = MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        MainMenu child = MainMenu.child(screens, menu.tap("463"));
        DepositTotalActivity total = screens.open(DepositTotalActivity.class, child.tap("734"));
        server.settle();
        // Reads the row laid out at position 1, so the check needs the large layout to show the
        // list on the page.
        View beer = OnScreen.row((ListView) total.findViewById(R.id.lv_list), 1);
        assertEquals("啤酒 9", text(beer, R.id.tv_goods_name) + " " + text(beer, R.id.tv_quantity));
        OnScreen.tap(total.findViewById(R.id.btn_print));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        // The first request the server recorded under code 00063 is the print that the confirmed
        // dialog sent.
        JsonObject print = server.get().requests("00063").get(0);
        assertEquals("1", print.get("deposit_type").getAsString());
        assertEquals("1", print.get("print_detail").getAsString());
    }

    /**
     * Opens the deposit list from tile 733, taps the row at position, and returns the detail
     * screen it starts after that screen has loaded.
     */
    private DepositDetailsActivity openDetail(MainMenu child, int position) throws Exception {
        DepositManageActivity list = screens.open(DepositManageActivity.class, child.tap("733"));
        server.settle();
        shadowOf((ListView) list.findViewById(R.id.lv_list)).performItemClick(position);
        DepositDetailsActivity detail = screens.follow(list, DepositDetailsActivity.class);
        server.settle();
        return detail;
    }

    /**
     * Opens the type chooser, turns its NumberPicker to position, confirms it and lets the summary
     * reload.
     */
    private void chooseType(Activity total, int position) {
        total.findViewById(R.id.type_choose_type).findViewById(R.id.ll_choose).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker)).setValue(position);
        dialog.findViewById(R.id.tv_sure).performClick();
        server.settle();
    }

    /** Turns the date chooser to this day and confirms it, as a user picks a day. */
    private void pickDay(Activity total, String day) {
        com.lanvotor.merchantyouc.function.Screens.pickDay(total, day);
        server.settle();
    }

    /**
     * Renders every adapter row with a null convertView, so rows that are not laid out are counted
     * too. List.toString joins them as "[a, b]", and an empty list gives "[]".
     */
    private static String rows(Activity total) {
        ListView lv = (ListView) total.findViewById(R.id.lv_list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            rows.add(text(v, R.id.tv_goods_name) + " " + text(v, R.id.tv_unit) + " " + text(v, R.id.tv_quantity));
        }
        return rows.toString();
    }

    /**
     * Throws if id is missing from v or is not a TextView.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
