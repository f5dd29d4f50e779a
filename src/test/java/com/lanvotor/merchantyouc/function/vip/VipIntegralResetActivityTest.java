/*
 * Robolectric tests of the points-reset rules opened from menu 680: adding a reset for a level,
 * the check that a level is chosen, and switching a running reset off. openResets signs in, opens
 * the list and settles its load. The add screen is started by hand from the intent the list fired,
 * and its result is handed back with receiveResult. Checks read the list cells and the
 * vip_point_resets rows on the server.
 */
package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VipIntegralResetActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private Activity openResets() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity resets = VipScreens.start(VipScreens.tap("680"));
        server.settle();
        return resets;
    }

    /** A points reset for one level (menu 680) is added and listed with the level's name. */
    @Test
    public void pointsResetForALevelIsAddedAndListed() {
        Activity resets = openResets();
        ListView list = (ListView) resets.findViewById(R.id.lv_list);
        // The seeded reset covers two levels, joined by "、" in one cell.
        assertEquals(Arrays.asList("vip卡、白银卡"), VipScreens.column(list, R.id.tv_reset_level));

        resets.findViewById(R.id.tv_right).performClick();
        Intent addIntent = VipScreens.next(resets);
        Activity add = VipScreens.start(addIntent);
        server.settle();
        add.findViewById(R.id.ll_choose_time).performClick();
        // The time dialog is accepted with its default value; the stored time is compared below
        // with the text the screen shows rather than with a fixed date.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        ListView levels = (ListView) add.findViewById(R.id.lv_list);
        // Selects list row 2, the level the new reset applies to.
        levels.performItemClick(VipScreens.row(levels, 2), 2, 0);
        add.findViewById(R.id.tv_right).performClick();
        server.settle();
        shadowOf(resets).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        server.settle();
        assertEquals(Arrays.asList("vip卡、白银卡", "黄金卡"), VipScreens.column(list, R.id.tv_reset_level));
        assertEquals(VipScreens.text(add, R.id.tv_time), server.get().row("vip_point_resets", "2").get("clean_datetime").getAsString());
    }

    /** A reset needs a level (the code's own message); a running reset is switched off. */
    @Test
    public void resetNeedsALevelAndIsSwitchedOff() {
        Activity resets = openResets();
        resets.findViewById(R.id.tv_right).performClick();
        Activity add = VipScreens.start(VipScreens.next(resets));
        server.settle();
        add.findViewById(R.id.ll_choose_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // No level is picked, so the save is refused on the screen with a toast, and no settle is
        // needed.
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择清零规则", ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) resets.findViewById(R.id.lv_list);
        VipScreens.row(list, 0).findViewById(R.id.btn_disable).performClick();
        // Switching off asks for confirmation first; tv_oks confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        // Once off, the row stores status "-1" and offers the enable button instead.
        assertEquals("-1", server.get().row("vip_point_resets", "1").get("status").getAsString());
        assertEquals(View.VISIBLE, VipScreens.row(list, 0).findViewById(R.id.btn_enable).getVisibility());
    }
}
