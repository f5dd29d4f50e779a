/*
 * Tests the free-order rules of VIP menu 902: the rule list, the add and edit form with its bottom
 * pickers, and the room and level pickers the form opens. Each picker screen is started from the
 * intent the form fired, and its result intent is handed back with receiveResult, so the form
 * takes the picks as if the screen had returned. The server is settled after every step that sends
 * requests. The checks cover both what the list and form show and the rows stored in
 * vip_free_rules. One test repeats the add on a large landscape configuration, where the form is
 * reached from the page's own add button.
 */
package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.OnScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VipChargeFreePayActivityTest {

    /**
     * A fresh server for each test, which each test signs in before opening the menu.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Opens a bottom picker by its row and confirms the value it starts on. */
    private void pickFirst(Activity add, int row) {
        add.findViewById(row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }

    /**
     * A free-order rule for rooms picked one by one and chosen levels (menu 902) is saved,
     * listed, and reopens with those rooms.
     */
    @Test
    public void freeOrderRuleForChosenRoomsIsSavedAndListed() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity rules = VipScreens.start(VipScreens.tap("902"));
        server.settle();
        ListView list = (ListView) rules.findViewById(R.id.lv_list);
        // One rule is seeded.
        assertEquals(Arrays.asList("充3倍免单"), VipScreens.column(list, R.id.tv_name));

        rules.findViewById(R.id.tv_right).performClick();
        Intent addIntent = VipScreens.next(rules);
        Activity add = VipScreens.start(addIntent);
        ((EditText) add.findViewById(R.id.et_name)).setText("充4倍免单");
        ((EditText) add.findViewById(R.id.et_limit_free_money)).setText("200");
        // Each bottom picker is confirmed on its starting value. For tv_free that value is saved
        // below as order multiple 2.
        pickFirst(add, R.id.tv_free);
        pickFirst(add, R.id.ll_day_times_choose);
        pickFirst(add, R.id.ll_month_time_choose);
        pickFirst(add, R.id.ll_recharge_in);

        add.findViewById(R.id.ll_box).performClick();
        Intent boxIntent = VipScreens.next(add);
        Activity boxes = VipScreens.start(boxIntent);
        server.settle();
        // The all-rooms toggle is tapped first, then four rooms are picked one by one. The rule is
        // saved with use_all_room -1.
        boxes.findViewById(R.id.ll_all_choose).performClick();
        ListView areas = (ListView) boxes.findViewById(R.id.gv_box_all);
        // 一楼's A01 and B01, 二楼's C01 and C02
        for (int[] pick : new int[][]{{0, 0}, {0, 2}, {1, 1}, {1, 2}}) {
            // pick[0] is the area row in the outer list, and pick[1] is the room cell in that
            // area's grid.
            OnScreen.tapRow((GridView) OnScreen.row(areas, pick[0]).findViewById(R.id.gv_box), pick[1]);
        }
        boxes.findViewById(R.id.tv_right).performClick();
        shadowOf(add).receiveResult(boxIntent, Activity.RESULT_OK, shadowOf(boxes).getResultIntent());

        add.findViewById(R.id.ll_choose_level).performClick();
        Intent levelIntent = VipScreens.next(add);
        Activity levels = VipScreens.start(levelIntent);
        server.settle();
        // After one tap on row 3 the saved levels are 1,2,4,5. When the picker is never opened,
        // all five are saved.
        OnScreen.tapRow((ListView) levels.findViewById(R.id.lv_list), 3);
        levels.findViewById(R.id.tv_right).performClick();
        shadowOf(add).receiveResult(levelIntent, Activity.RESULT_OK, shadowOf(levels).getResultIntent());

        add.findViewById(R.id.tv_right).performClick();
        // Settling lets the save complete before the form's result goes back and the list reloads.
        server.settle();
        shadowOf(rules).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        server.settle();
        assertEquals(Arrays.asList("充3倍免单", "充4倍免单"), VipScreens.column(list, R.id.tv_name));
        JsonObject saved = server.get().row("vip_free_rules", "2");
        assertEquals("2", saved.get("order_amoubt_multiple").getAsString());
        assertEquals("-1", saved.get("use_all_room").getAsString());
        assertEquals("1,2,4,5", saved.get("apply_vip_level").getAsString());
        // The form that saved joins the room names with a comma and a space, while the reopened
        // form uses 、 instead.
        assertEquals("A01, B01, C01, C02", VipScreens.text(add, R.id.tv_box_choose));

        VipScreens.row(list, 1).findViewById(R.id.btn_update).performClick();
        Activity again = VipScreens.start(VipScreens.next(rules));
        server.settle();
        assertEquals("A01、B01、C01、C02", VipScreens.text(again, R.id.tv_box_choose));
    }

    /** A rule with no minimum order amount is refused on the screen with the code's message. */
    @Test
    public void ruleWithoutMinimumAmountIsRefused() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity rules = VipScreens.start(VipScreens.tap("902"));
        server.settle();
        rules.findViewById(R.id.tv_right).performClick();
        Activity add = VipScreens.start(VipScreens.next(rules));
        ((EditText) add.findViewById(R.id.et_name)).setText("充4倍免单");
        // Name and multiple are set but the minimum amount is left empty, so saving stops on the
        // form.
        pickFirst(add, R.id.tv_free);
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请填写免单订单最低金额限制", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Editing a rule loads it from the server: its days, levels (by name), limits and shop. Saved
     * without picking the days or levels again, it keeps them and opens again whole.
     */
    @Test
    public void editedRuleShowsWhatTheServerHolds() {
        server.signIn(StandInServerRule.MERCHANT);
        // week_cycle 0,2,4 is shown as 星期一,星期三,星期五, so day 0 is Monday.
        server.get().set("vip_free_rules", "1", "week_cycle", "0,2,4");
        // Levels are stored by id and shown by name, four names for the ids 1,2,4,5.
        server.get().set("vip_free_rules", "1", "apply_vip_level", "1,2,4,5");
        Activity rules = VipScreens.start(VipScreens.tap("902"));
        server.settle();
        ListView list = (ListView) rules.findViewById(R.id.lv_list);
        VipScreens.row(list, 0).findViewById(R.id.btn_update).performClick();
        Intent editIntent = VipScreens.next(rules);
        Activity edit = VipScreens.start(editIntent);
        server.settle();
        assertEquals("星期一,星期三,星期五", VipScreens.text(edit, R.id.tv_dates));
        assertEquals("vip卡,白银卡,钻石卡,贵宾卡", VipScreens.text(edit, R.id.tv_levels));
        assertEquals("3倍", VipScreens.text(edit, R.id.tv_free));
        assertEquals("2", VipScreens.text(edit, R.id.tv_month_time));
        assertEquals("示例KTV一店", VipScreens.text(edit, R.id.tv_merchant));

        edit.findViewById(R.id.tv_right).performClick();
        // Saving an edit asks for confirmation, and tv_oks confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        JsonObject saved = server.get().row("vip_free_rules", "1");
        // Days and levels that were not picked again go back unchanged.
        assertEquals("0,2,4", saved.get("week_cycle").getAsString());
        assertEquals("1,2,4,5", saved.get("apply_vip_level").getAsString());

        // Started again with the same intent, the form reloads the stored rule, including the
        // row's existing minimum of 100.
        Activity again = VipScreens.start(editIntent);
        server.settle();
        assertEquals("星期一,星期三,星期五", VipScreens.text(again, R.id.tv_dates));
        assertEquals("3倍", VipScreens.text(again, R.id.tv_free));
        assertEquals("100", VipScreens.text(again, R.id.et_limit_free_money));
        assertEquals("vip卡,白银卡,钻石卡,贵宾卡", VipScreens.text(again, R.id.tv_levels));
        assertEquals("通用账户", VipScreens.text(again, R.id.tv_recharge_in));
    }

    /** A rule with fixed dates, edited and saved again, keeps its start and end times. */
    @Test
    public void editedRuleKeepsItsDates() {
        server.signIn(StandInServerRule.MERCHANT);
        // With use_every_day at 0, the rule runs on the fixed start and end times set here instead
        // of every day.
        server.get().set("vip_free_rules", "1", "use_every_day", "0");
        server.get().set("vip_free_rules", "1", "start_date_time", "2030-05-01 10:30");
        server.get().set("vip_free_rules", "1", "end_date_time", "2030-06-01 22:00");
        VipScreens.saveFirstRowAgain(server, "902");
        JsonObject saved = server.get().row("vip_free_rules", "1");
        assertEquals("2030-05-01 10:30", saved.get("start_date_time").getAsString());
        assertEquals("2030-06-01 22:00", saved.get("end_date_time").getAsString());
    }

    /**
     * On the large screen a rule is added from the page's own 新增 and listed with its shop; saved
     * without opening the level picker, it holds all five levels.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenAddsARuleFromItsButton() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity rules = VipScreens.start(VipScreens.tap("902"));
        server.settle();
        // On this layout btn_add on the page opens the form.
        OnScreen.tap(rules.findViewById(R.id.btn_add));
        Intent addIntent = VipScreens.next(rules);
        Activity add = VipScreens.start(addIntent);
        ((EditText) OnScreen.shown(add.findViewById(R.id.et_name))).setText("充5倍免单");
        ((EditText) OnScreen.shown(add.findViewById(R.id.et_limit_free_money))).setText("300");
        for (int row : new int[]{R.id.tv_free, R.id.ll_day_times_choose, R.id.ll_month_time_choose, R.id.ll_recharge_in}) {
            OnScreen.tap(add.findViewById(row));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        }
        OnScreen.tap(add.findViewById(R.id.tv_right));
        server.settle();
        shadowOf(rules).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        server.settle();
        ListView list = (ListView) rules.findViewById(R.id.lv_list);
        assertEquals(Arrays.asList("充3倍免单", "充5倍免单"), VipScreens.column(list, R.id.tv_name));
        // On this layout each row also shows the rule's shop.
        assertEquals("示例KTV一店", ((TextView) OnScreen.row(list, 1).findViewById(R.id.tv_shop)).getText().toString());
        // The typed 300 is stored as min_amount_amount.
        assertEquals("300", server.get().row("vip_free_rules", "2").get("min_amount_amount").getAsString());
        assertEquals("1,2,3,4,5", server.get().row("vip_free_rules", "2").get("apply_vip_level").getAsString());
    }
}
