/*
 * Tests the recharge-bonus screen from menu tile 484. A shop is chosen in a child chooser,
 * recharge and bonus amounts are entered and saved, and the rule list opened from tv_rule shows
 * the shops and rules the server holds. chooseShops and enter bundle the steps both tests repeat;
 * enter always settles after saving, so the toast checks that follow see the server's reply. The
 * second test shows the server refusing a second rule for a shop that already has one, and the
 * list then changing and deleting that rule.
 */
package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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
public class VipSetRechargeActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Picks shops in the shop chooser (rows by position) and answers the recharge-bonus screen. */
    private void chooseShops(Activity set, int... rows) {
        set.findViewById(R.id.ll_choose_vip_merchant).performClick();
        Intent chooseIntent = VipScreens.next(set);
        Activity choose = VipScreens.start(chooseIntent);
        server.settle();
        ListView shops = (ListView) choose.findViewById(R.id.lv_choose);
        for (int row : rows) shops.performItemClick(VipScreens.row(shops, row), row, 0);
        choose.findViewById(R.id.tv_right).performClick();
        shadowOf(set).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
    }

    /**
     * Fills et_recharge and et_send, taps tv_right and settles. It serves both the add screen and
     * the update screen, which use these same view ids.
     */
    private void enter(Activity set, String recharge, String send) {
        ((EditText) set.findViewById(R.id.et_recharge)).setText(recharge);
        ((EditText) set.findViewById(R.id.et_send)).setText(send);
        set.findViewById(R.id.tv_right).performClick();
        server.settle();
    }

    /** A "recharge X get Y" rule for a chosen shop (menu 484) joins the rule list. */
    @Test
    public void bonusRuleForAChosenShopJoinsTheRuleList() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity set = VipScreens.start(VipScreens.tap("484"));
        // Chooser row 1 is 示例KTV二店, which the screen then shows as the chosen shop.
        chooseShops(set, 1);
        assertEquals("示例KTV二店", VipScreens.text(set, R.id.tv_vip_merchant));
        enter(set, "200", "20");
        assertEquals("设置成功~", ShadowToast.getTextOfLatestToast());

        set.findViewById(R.id.tv_rule).performClick();
        Activity rules = VipScreens.start(VipScreens.next(set));
        server.settle();
        ListView list = (ListView) rules.findViewById(R.id.lv_rules);
        assertEquals(Arrays.asList("示例KTV一店", "示例KTV二店"), VipScreens.column(list, R.id.tv_shop));
        // A rule for 示例KTV一店 (300 gets 30) was already there, and the new rule follows it; amounts
        // show with two decimals.
        assertEquals(Arrays.asList("充值¥300.00送¥30.00", "充值¥200.00送¥20.00"), VipScreens.column(list, R.id.tv_rule));
    }

    /** A shop keeps one rule: a second is refused; the rule is changed and deleted from the list. */
    @Test
    public void shopKeepsOneRuleThatIsChangedAndDeleted() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity set = VipScreens.start(VipScreens.tap("484"));
        chooseShops(set, 0);
        enter(set, "500", "80");
        // Shop row 0 already holds a rule, so the save is refused with the toast 已存在: 1.
        assertEquals("已存在: 1", ShadowToast.getTextOfLatestToast());

        set.findViewById(R.id.tv_rule).performClick();
        Activity rules = VipScreens.start(VipScreens.next(set));
        server.settle();
        ListView list = (ListView) rules.findViewById(R.id.lv_rules);
        VipScreens.row(list, 0).findViewById(R.id.btn_update).performClick();
        Intent updateIntent = VipScreens.next(rules);
        Activity update = VipScreens.start(updateIntent);
        // The update screen gets the amounts that were refused before. Its result is handed back
        // to the rule list, which reloads after settle and shows the changed rule.
        enter(update, "500", "80");
        shadowOf(rules).receiveResult(updateIntent, Activity.RESULT_OK, shadowOf(update).getResultIntent());
        server.settle();
        assertEquals(Arrays.asList("充值¥500.00送¥80.00"), VipScreens.column(list, R.id.tv_rule));

        VipScreens.row(list, 0).findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        // Deleting the only rule empties both the server table and the list.
        assertEquals(0, server.get().table("vip_bonus_rules").size());
        assertEquals(0, VipScreens.column(list, R.id.tv_rule).size());
    }
}
