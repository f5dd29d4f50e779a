/*
 * Robolectric tests of the level list from menu 489: editing a level and adding a benefit to it, a
 * settings switch used after the list reloads, and adding a benefit to a level that already has
 * one. The edit screen, the benefit screen and the benefit chooser are each started by hand from
 * the intent their parent fired. pickSecondBenefit drives the chooser, and each result is handed
 * back with receiveResult before the parent acts on it. Checks read list cells, the vip_levels
 * rows and the vip_level_set settings on the server.
 */
package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VipLevelListActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Levels (menu 489) are listed; a level edited with a benefit added shows its new name and rate. */
    @Test
    public void levelIsEditedWithABenefitAndTheListShowsIt() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity levels = VipScreens.start(VipScreens.tap("489"));
        server.settle();
        ListView list = (ListView) levels.findViewById(R.id.lv_list);
        // The five seeded levels in list order; the first test edits the second of them.
        assertEquals(Arrays.asList("vip卡", "白银卡", "黄金卡", "钻石卡", "贵宾卡"), VipScreens.column(list, R.id.tv_vip_name));
        // With the seeded settings this radio button starts checked.
        assertTrue(((RadioButton) levels.findViewById(R.id.rb_diff)).isChecked());

        // Row 2 here opens level id 2, the second name in the column: the save below changes that
        // name and the vip_levels row "2".
        VipScreens.row(list, 2).findViewById(R.id.btn_update).performClick();
        Intent updateIntent = VipScreens.next(levels);
        Activity update = VipScreens.start(updateIntent);
        ((EditText) update.findViewById(R.id.et_vip_name)).setText("白银至尊卡");
        ((EditText) update.findViewById(R.id.et_goods_rate)).setText("92");

        update.findViewById(R.id.ll_set_weal).performClick();
        Intent wealIntent = VipScreens.next(update);
        Activity wealSet = VipScreens.start(wealIntent);
        server.settle();
        pickSecondBenefit(wealSet);
        // Back closes the benefit screen; the result read from it next carries the benefit just
        // picked.
        wealSet.onBackPressed();
        shadowOf(update).receiveResult(wealIntent, Activity.RESULT_OK, shadowOf(wealSet).getResultIntent());

        update.findViewById(R.id.tv_right).performClick();
        server.settle();
        shadowOf(levels).receiveResult(updateIntent, Activity.RESULT_OK, shadowOf(update).getResultIntent());
        server.settle();
        assertEquals(Arrays.asList("vip卡", "白银至尊卡", "黄金卡", "钻石卡", "贵宾卡"), VipScreens.column(list, R.id.tv_vip_name));
        // A rate of 92 shows as "92%" and as 9.2 折, that is 92 / 10.
        assertEquals("92%(9.2折)", VipScreens.column(list, R.id.tv_vip_rate).get(1));
        // The picked benefit, the catalogue's second, is stored first in level 2's weal_info.
        assertEquals("免费停车", server.get().row("vip_levels", "2").getAsJsonArray("weal_info").get(0).getAsJsonObject().get("name").getAsString());
    }

    /** After a level is saved the list reloads; turning 消费得积分 off then is still saved. */
    @Test
    public void pointSwitchTurnedOffAfterAReloadIsSaved() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity levels = VipScreens.start(VipScreens.tap("489"));
        server.settle();
        ListView list = (ListView) levels.findViewById(R.id.lv_list);
        // Saving row 1 unchanged makes the list reload, which is the state the switch is then used
        // in.
        VipScreens.row(list, 1).findViewById(R.id.btn_update).performClick();
        Intent updateIntent = VipScreens.next(levels);
        Activity update = VipScreens.start(updateIntent);
        update.findViewById(R.id.tv_right).performClick();
        server.settle();
        shadowOf(levels).receiveResult(updateIntent, Activity.RESULT_OK, shadowOf(update).getResultIntent());
        server.settle();

        ((Switch) levels.findViewById(R.id.swt_vip_point)).performClick();
        // The main looper is advanced 300 ms before settling, so any work the switch posts with a
        // delay has run before the settings are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        server.settle();
        // Off is stored as "-1" in points_add_by_pay.
        assertEquals("-1", server.get().settings("vip_level_set").get("points_add_by_pay").getAsString());
    }

    /** A benefit added to a level that has one keeps the earlier one and its times. */
    @Test
    public void benefitAddedToALevelKeepsTheEarlierOne() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity levels = VipScreens.start(VipScreens.tap("489"));
        server.settle();
        ListView list = (ListView) levels.findViewById(R.id.lv_list);
        // Row 3 is a level that already has a benefit, given 2 times.
        VipScreens.row(list, 3).findViewById(R.id.btn_update).performClick();
        Activity update = VipScreens.start(VipScreens.next(levels));
        update.findViewById(R.id.ll_set_weal).performClick();
        Intent wealIntent = VipScreens.next(update);
        Activity wealSet = VipScreens.start(wealIntent);
        server.settle();
        pickSecondBenefit(wealSet);
        ListView weals = (ListView) wealSet.findViewById(R.id.lv_items);
        // The earlier benefit keeps first place and its count of 2 times; the new one comes after
        // it.
        assertEquals(Arrays.asList("生日果盘", "免费停车"), VipScreens.column(weals, R.id.tv_name));
        assertEquals("2次", VipScreens.column(weals, R.id.tv_times).get(0));
    }

    /** Adds the catalogue's second benefit through the chooser that the benefit screen opens. */
    private void pickSecondBenefit(Activity wealSet) {
        wealSet.findViewById(R.id.tv_right).performClick();
        Intent chooseIntent = VipScreens.next(wealSet);
        Activity choose = VipScreens.start(chooseIntent);
        server.settle();
        ListView catalogue = (ListView) choose.findViewById(R.id.lv_list);
        catalogue.performItemClick(VipScreens.row(catalogue, 1), 1, 0);
        choose.findViewById(R.id.tv_right).performClick();
        // The benefit screen gets the choice through this result.
        shadowOf(wealSet).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
    }
}
